/*
 * Ties the result activity's player to its preview surface. Creation builds a SimpleVideoPlayer
 * for the activity's media, attaches the surface at the view's size and registers the activity
 * callback. Each change re-attaches the surface at the new size and seeks to zero. Destruction
 * undoes creation in reverse order and clears the player.
 */
package app.videoconvert;

import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.weltetec.garlator.activity.videoconvert.VideoConvertResultActivity;

import app.player2.SimpleVideoPlayer;

public final class ResultSurfaceCallback implements SurfaceHolder.Callback {
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		activity.player = new SimpleVideoPlayer(activity.mediaMetadata);
		activity.player.setPreviewSurface(holder.getSurface(), ((SurfaceView) activity.binding.surfaceView).getWidth(), ((SurfaceView) activity.binding.surfaceView).getHeight());
		activity.player.addListener(activity.playerCallback);
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		activity.player.setPreviewSurface(holder.getSurface(), width, height);
		if (activity.player != null) {
			activity.player.seekTo(0L);
		}
		Log.e(activity.TAG, "surfaceChanged: ");
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		activity.player.removeListener(activity.playerCallback);
		activity.player.setPreviewSurface(null, 0, 0);
		activity.player.release2(null, null);
		// Clearing the field lets the next surfaceCreated build a fresh player.
		activity.player = null;
	}

	public ResultSurfaceCallback(VideoConvertResultActivity activity) {
		this.activity = activity;
	}
	
	public final VideoConvertResultActivity activity;
}
