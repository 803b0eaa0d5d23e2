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
        // A new player is built for each new surface and dropped in surfaceDestroyed, so
        // activity.player is null between surfaces.
        activity.player = new SimpleVideoPlayer(activity.inputMedia);
        activity.player.setSurface(holder.getSurface(),
                activity.binding.surfaceView.getWidth(),
                activity.binding.surfaceView.getHeight());
        activity.player.addCallback(activity.playerCallback);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        activity.player.setSurface(holder.getSurface(), width, height);
        // Every size change seeks back to beginTime.
        activity.player.seekTo(activity.beginTime);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        RifeEditActivity.setStatus(activity, 3);
        // The player is unhooked and its surface cleared before the reference is nulled.
        activity.player.removeCallback(activity.playerCallback);
        activity.player.setSurface(null, 0, 0);
        activity.player.setCallbacks(null, null);
        activity.player = null;
    }
}
