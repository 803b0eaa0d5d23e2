/*
 * Contract for a GL texture name that can record the frame buffer using it.
 */
package app.gl2;

public interface GLTexture {

    int id();

    boolean isValid();

    void attach(RenderTarget frameBuf);


    RenderTarget getAttached();

    int getTarget();

    void destroy();


}
