/*
 * Ties the ResultActivity's SimpleVideoPlayer to the lifetime of the SurfaceView's surface. A
 * player is created when the surface appears, resized and rewound on each change, and detached,
 * released and cleared when the surface is destroyed.
 */
package ui.result.listener;

import android.util.Log;
import android.view.SurfaceHolder;

import app.player2.SimpleVideoPlayer;
import com.weltetec.garlator.activity.result.ResultActivity;

public final class ResultSurfaceCallback implements SurfaceHolder.Callback {
    public final ResultActivity activity;

    public ResultSurfaceCallback(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        activity.player = new SimpleVideoPlayer(activity.metadata);
        activity.player.setPreviewSurface(surfaceHolder.getSurface(), activity.binding.surfaceView.getWidth(), activity.binding.surfaceView.getHeight());
        activity.player.addListener(activity.playerCallback);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
        // Every size change rewinds playback to 0.
        activity.player.setPreviewSurface(surfaceHolder.getSurface(), i2, i3);
        SimpleVideoPlayer player = activity.player;
        if (player != null) {
            player.seekTo(0L);
        }
        Log.e(activity.TAG, "surfaceChanged: ");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The callback is removed and the surface is detached before release2, and the player
        // field is cleared afterwards, so the next surfaceCreated builds a fresh player.
        activity.player.removeListener(activity.playerCallback);
        activity.player.setPreviewSurface(null, 0, 0);
        activity.player.release2(null, null);
        activity.player = null;
    }
}
