/*
 * Ties the edit activity's player to the life of its preview surface: a SimpleVideoPlayer for the
 * input media is built when the surface appears, retargeted and sought to beginTime on each size
 * change, and detached, released and nulled when the surface goes away, so activity.player is null
 * outside that window.
 */
package rife.ui;

import android.view.SurfaceHolder;

import app.player2.SimpleVideoPlayer;

import com.weltetec.garlator.activity.rife.RifeEditActivity;

public final class RifeEditSurfaceCallback implements SurfaceHolder.Callback {
    public final RifeEditActivity activity;

    public RifeEditSurfaceCallback(RifeEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        activity.player = new SimpleVideoPlayer(activity.inputMedia);
        activity.player.setPreviewSurface(holder.getSurface(),
                activity.binding.sv.getWidth(),
                activity.binding.sv.getHeight());
        activity.player.addListener(activity.playerCallback);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        activity.player.setPreviewSurface(holder.getSurface(), width, height);
        activity.player.seekTo(activity.beginTime);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        RifeEditActivity.setStatus(activity, 3);
        // Unhooking the listener and clearing the surface come before release2, and the field is
        // nulled last so the next surfaceCreated builds a fresh player.
        activity.player.removeListener(activity.playerCallback);
        activity.player.setPreviewSurface(null, 0, 0);
        activity.player.release2(null, null);
        activity.player = null;
    }
}
