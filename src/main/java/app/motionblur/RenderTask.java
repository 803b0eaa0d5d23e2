/*
 * Runs one render job chosen by kind. Kind 0 makes the optical-flow EGL context current on its
 * surface. Any other kind draws the front texture of the shared frame buffer through the frame
 * processor with the default matrix and then swaps the display surface. The same lock and playable
 * checks as in PlayerTask guard the draw.
 */
package app.motionblur;

import android.opengl.EGL14;
import android.opengl.GLES20;

import app.glutil.DecodeCounter;

public final class RenderTask implements Runnable {

    public final MotionBlurPlayer player;
    public final int kind;

    @Override public void run() {
        switch (kind) {
        case 0:
            if (player.flowEglContext != null && player.flowSurface != null) {
                player.flowEglContext.makeCurrent(player.flowSurface);
            }
            break;
        default:
            if (player.isPlayable() && player.glSurface != null) {
                player.frameBuffer.lock();
                if (player.frameBuffer.isReady()) {
                    // The viewport uses the player size that SurfaceCallback sets on surface
                    // change and sets to 0 × 0 when the surface is destroyed.
                    GLES20.glViewport(0, 0, player.width, player.height);
                    player.frameProcessor.draw(
                            player.frameBuffer.front.getTextureId(), DecodeCounter.DEFAULT_MATRIX
                    );
                }
                player.frameBuffer.unlock();

                // Checked again after unlocking, so no frame is presented once playback has
                // stopped.
                if (player.isPlayable()) {
                    EGL14.eglSwapBuffers(player.eglContext.display, player.glSurface);
                }
            }
            break;
        }
    }

    public RenderTask(final MotionBlurPlayer player, final int kind) {
        this.player = player;
        this.kind = kind;
    }
}
