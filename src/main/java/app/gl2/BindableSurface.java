/*
 * Target that can be bound for drawing; the default bind simply calls bind2.
 */
package app.gl2;

public interface BindableSurface {
    void unbind();

    void bind2();

    default void bind() {
        bind2();
    }

    int getWidth();

    int getHeight();
}
