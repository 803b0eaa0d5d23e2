/*
 * Binds the full-screen result preview's effect controller to its surface. On creation it builds a
 * controller from the activity's timeline input, source track info and cut start, draws into the
 * surface at the view's size, registers the activity listener, applies the current speed and sets
 * status 3. On resize it retargets the surface and rewinds to 0; on destruction it unhooks,
 * detaches, releases and nulls the controller.
 */
package rife.ui;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.export.EffectController;

import com.weltetec.garlator.activity.rife.RifeResultFullScreenActivity;

public final class RifeResultFullScreenSurfaceCallback implements SurfaceHolder.Callback {
    public final RifeResultFullScreenActivity activity;

    public RifeResultFullScreenSurfaceCallback(RifeResultFullScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        activity.effectController = new EffectController(activity.timelineInput,
                activity.sourceTrackInfo, activity.cutStartTime);
        activity.effectController.timeline.setPreviewSurface(holder.getSurface(), ((SurfaceView) activity.binding.surfaceView).getWidth(), ((SurfaceView) activity.binding.surfaceView).getHeight());
        activity.effectController.timeline.addListener(activity.listener);
        activity.effectController.updateSpeed(activity.speed);
        RifeResultFullScreenActivity.setStatus(activity, 3);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        activity.effectController.timeline.setPreviewSurface(holder.getSurface(), width, height);
        activity.effectController.timeline.seekTo(0);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        activity.effectController.timeline.removeListener(activity.listener);
        activity.effectController.timeline.setPreviewSurface(null, 0, 0);
        activity.effectController.timeline.release2(null, null);
        // Nulling the field is what the button and seek listeners test before touching the
        // timeline, and lets the next surfaceCreated build a fresh controller.
        activity.effectController = null;
    }
}
