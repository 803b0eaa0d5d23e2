/*
 * Passes display surface events to the player: creation and changes post work to its GL thread,
 * and destruction sets the size to zero. The size fields are written on the calling thread before
 * posting, so later draws use them.
 */
package app.motionblur;

import android.view.Surface;
import android.view.SurfaceHolder;

import app.player3.SurfaceCallbackTask;
import app.tasks.DispatchRunnable;
import app.tasks3.TaskDispatcher;

public final class SurfaceCallback implements SurfaceHolder.Callback {

    public final MotionBlurPlayer player;
    public Surface surface;

    @Override public void surfaceCreated(SurfaceHolder holder) {
        player.postToGlThread(0, new DispatchRunnable(this, holder, 18));
    }

    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        player.width = width;
        player.height = height;
        // The filter keeps its own size, so it is updated here along with the player when one
        // exists.
        if (player.filter != null) {
            player.filter.width = width;
            player.filter.height = height;
        }
        player.postToGlThread(0, new TaskDispatcher(this, holder, 25));
    }

    @Override public void surfaceDestroyed(SurfaceHolder holder) {
        // A zero size makes the RenderTask viewport 0 × 0 until the next surfaceChanged.
        player.width = player.height = 0;
        player.postToGlThread(0, new SurfaceCallbackTask(this, 2));
    }

    public SurfaceCallback(final MotionBlurPlayer player) {
        this.player = player;
    }
}
