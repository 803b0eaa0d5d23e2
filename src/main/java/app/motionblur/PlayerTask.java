/*
 * Runs one player job chosen by kind. Kind 0 makes the decode EGL context current on its surface
 * on the running thread. Kind 1 initializes audio and only logs a failure. Any other kind draws
 * the shared frame buffer through the filter and swaps the display surface.
 */
package app.motionblur;

import android.opengl.EGL14;
import android.util.Log;

public final class PlayerTask implements Runnable {

    public final MotionBlurPlayer player;
    public final int kind;

    @Override public void run() {
        switch (kind) {
        case 0:
            if (player.decodeEglContext != null && player.decodeSurface != null) {
                player.decodeEglContext.makeCurrent(player.decodeSurface);
            }
            break;
        case 1:
            try {
                player.initAudio();
            } catch (Exception e) {
                Log.e("MotionBlurPlayer", "init: ", e);
            }
            break;
        default:
            if (player.isPlayable() && player.glSurface != null) {
                // The readiness check and the draw both happen under the frame buffer lock, so the
                // buffer cannot be released between them.
                player.frameBuffer.lock();
                if (player.frameBuffer.isReady()) {
                    player.filter.render(player.frameBuffer);
                }
                player.frameBuffer.unlock();

                // isPlayable is checked again after drawing so that no swap happens if playback
                // stopped while the lock was held.
                if (player.isPlayable()) {
                    EGL14.eglSwapBuffers(player.eglContext.display, player.glSurface);
                }
            }
            break;
        }
    }

    public PlayerTask(final MotionBlurPlayer player, final int kind) {
        this.player = player;
        this.kind = kind;
    }
}
