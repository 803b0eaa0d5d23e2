/*
 * Binds the result screen's effect controller to its preview surface. On creation it builds a
 * controller from the timeline input, source track info and cut start, draws at the view's size,
 * registers the activity listener, applies the current speed, sets status 3 and shows the play
 * icon. On resize it retargets and rewinds to 0; on destruction it unhooks, detaches, releases and
 * nulls the controller.
 */
package rife.ui;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import app.export.EffectController;

import com.weltetec.garlator.activity.rife.RifeResultActivity;
import com.weltetec.garlator.view.PlayIconView;

public final class RifeResultSurfaceCallback implements SurfaceHolder.Callback {
    public final RifeResultActivity activity;

    public RifeResultSurfaceCallback(RifeResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        activity.effectController = new EffectController(activity.timelineInput,
                activity.sourceTrackInfo, activity.cutStartTime);
        activity.effectController.timeline.setPreviewSurface(holder.getSurface(),
                ((SurfaceView) activity.binding.surfaceView).getWidth(),
                ((SurfaceView) activity.binding.surfaceView).getHeight());
        activity.effectController.timeline.addListener(activity.listener);
        activity.effectController.updateSpeed(activity.speed);
        RifeResultActivity.setStatus(activity, 3);
        ((PlayIconView) activity.binding.playIconView).setVisibility(View.VISIBLE);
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
        // Nulling the field is what the result screen's click handlers test before using the
        // timeline, and lets the next surfaceCreated build a fresh controller.
        activity.effectController = null;
    }
}
