/*
 * Plays the enhanced result video. The player is created lazily on the first surface and gets
 * playCallback as a listener. Each size change re-points the preview and plays from startTime to
 * the video's full duration, and destruction hands cleanup to releasePlayer.
 */
package app.enhance;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.export.EffectController;

import com.weltetec.garlator.activity.enhance.EnhanceResultActivity;

public final class EnhanceResultSurfaceCallback implements SurfaceHolder.Callback {

    public final EnhanceResultActivity activity;

    public EnhanceResultSurfaceCallback(EnhanceResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // A re-created surface keeps the existing player, and the new surface is attached in
        // surfaceChanged.
        if (activity.player == null) {
            activity.player = new EffectController(activity.mediaMetadata, null, 0L);
            activity.player.timeline.setPreviewSurface(holder.getSurface(), ((SurfaceView) activity.binding.surfaceView).getWidth(), ((SurfaceView) activity.binding.surfaceView).getHeight());
            activity.player.timeline.addListener(activity.playCallback);
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (activity.player != null) {
            activity.player.timeline.setPreviewSurface(holder.getSurface(), width, height);
            // Every size change restarts the range at startTime, even when it is already playing;
            // the end is durationUs from the metadata.
            activity.player.timeline.playRange(activity.startTime, activity.mediaMetadata.durationUs);
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        activity.releasePlayer(null);
    }
}
