package app.callback2;

/**
 * Waits for the template player's display surface: released once the surface is current again.
 */
public interface RenderState {

    void release();
}
