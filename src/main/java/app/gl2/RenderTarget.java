/*
 * Bindable target with a detachable color texture, explicit destruction, an initialized flag and
 * size queries.
 */
package app.gl2;

public interface RenderTarget extends BindableSurface {

    Texture getColorAttachment();

    Texture detachColor();

    void destroy();

    double getAspect();

    boolean isInitialized();

    @Override
    int getWidth();

    @Override
    int getHeight();

    int getArea();

}
