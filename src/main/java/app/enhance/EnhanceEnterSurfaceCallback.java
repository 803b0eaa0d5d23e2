/*
 * Binds the entry-screen player to the surface. Creation re-attaches an existing player or builds
 * one through initPlayer. A size change re-attaches the surface and starts playback. Destruction
 * detaches the listener and surface, releases the timeline and drops the player, so the next
 * surface builds a new one.
 */
package app.enhance;

import android.view.SurfaceHolder;

import com.weltetec.garlator.activity.enhance.EnhanceEnterActivity;

public final class EnhanceEnterSurfaceCallback implements SurfaceHolder.Callback {

    public final EnhanceEnterActivity activity;

    public EnhanceEnterSurfaceCallback(EnhanceEnterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // surfaceCreated gets no size, so the surface view's current width and height are used.
        if (activity.player != null) {
            activity.player.timeline.setPreviewSurface(holder.getSurface(), activity.binding.surfaceView.getWidth(), activity.binding.surfaceView.getHeight());
        } else {
            activity.initPlayer();
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (activity.player != null) {
            activity.player.timeline.setPreviewSurface(holder.getSurface(), width, height);
            // Auto-plays on each size change with the same rule as the play button: at or past the
            // duration it restarts from 0.
            if (!activity.player.timeline.isPlaying()) {
                activity.updatePlayState(2);
                long duration = activity.getPlayDuration();
                long val = activity.player.timeline.currentTime;
                long seekTo;
                if (val >= duration) {
                    seekTo = 0L;
                } else {
                    seekTo = val;
                }
                activity.player.timeline.playRange(seekTo, duration);
            }
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Assumes a player exists; the listener is removed before release so the released timeline
        // sends it no more callbacks.
        activity.player.timeline.removeListener(activity.playCallback);
        activity.player.timeline.setPreviewSurface(null, 0, 0);
        activity.player.timeline.release2(null, null);
        // Clearing the field makes the next surfaceCreated call initPlayer.
        activity.player = null;
    }
}
