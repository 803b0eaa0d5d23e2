package app.player3;

import app.motionblur.MotionBlurPlayer;
import app.motionblur.SurfaceCallback;

/**
 * Kind 2 runs on the motion blur player's GL thread when its surface goes: the window surface is
 * released and forgotten, so the next surface gets a new one.
 */
public final class SurfaceCallbackTask implements Runnable {
    public final SurfaceCallback callback;
    public final int kind;

    public SurfaceCallbackTask(SurfaceCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        MotionBlurPlayer player = callback.player;
        if (player.eglContext != null && player.glSurface != null) {
            player.eglContext.makeNothingCurrent();
            player.eglContext.releaseSurface(player.glSurface);
        }
        player.glSurface = null;
        callback.surface = null;
    }
}
