/*
 * Ties the activity's EffectController to the lifetime of the SurfaceView's surface. A controller
 * is created and attached when the surface appears, resized and rewound on each change, and
 * detached, released and cleared when the surface goes away, which is what the click listeners'
 * null checks rely on.
 */
package ui.result.listener;

import android.view.SurfaceHolder;
import android.view.View;

import app.export.EffectController;
import com.weltetec.garlator.activity.result.CompareResultActivity;

public final class CompareSurfaceCallback implements SurfaceHolder.Callback {
    public final CompareResultActivity activity;

    public CompareSurfaceCallback(CompareResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        activity.controller = new EffectController(activity.srcMedia, activity.resultMedia, activity.viewMode);
        activity.controller.timeline.setPreviewSurface(surfaceHolder.getSurface(), activity.binding.surfaceView.getWidth(), activity.binding.surfaceView.getHeight());
        activity.controller.timeline.addListener(activity.playerCallback);
        CompareResultActivity.setPlayStatus(activity, 3);
        activity.binding.playIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
        // Every size change also rewinds playback to 0.
        activity.controller.timeline.setPreviewSurface(surfaceHolder.getSurface(), i2, i3);
        activity.controller.timeline.seekTo(0L);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The listener is removed and the surface is detached before release2. controller is then
        // nulled so no click reaches a released timeline.
        activity.controller.timeline.removeListener(activity.playerCallback);
        activity.controller.timeline.setPreviewSurface(null, 0, 0);
        activity.controller.timeline.release2(null, null);
        activity.controller = null;
    }
}
