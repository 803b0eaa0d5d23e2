/*
 * Ties the enhance-edit preview player to the SurfaceView's lifecycle: a new surface initializes
 * the player, a size change re-points the timeline preview and seeks to activity.position, and
 * destruction stops the player.
 */
package app.enhance;

import android.view.SurfaceHolder;

import com.weltetec.garlator.activity.enhance.EnhanceEditActivity;

public final class EnhanceEditSurfaceCallback implements SurfaceHolder.Callback {

    public final EnhanceEditActivity activity;

    public EnhanceEditSurfaceCallback(EnhanceEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        activity.initPlayer();
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // player can still be null here, and then the change is ignored; the seek puts the preview
        // back at the stored position.
        if (activity.player != null) {
            activity.player.timeline.setPreviewSurface(holder.getSurface(), width, height);
            activity.player.timeline.seekTo(activity.position);
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        activity.stopPlayer(null);
    }
}
