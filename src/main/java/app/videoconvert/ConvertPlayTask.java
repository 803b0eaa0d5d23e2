/*
 * Runs a UI action for VideoConvertPlayActivity chosen by code: action 0 resizes the surface view
 * to the media aspect within the player container, and any other code finishes the activity.
 */
package app.videoconvert;

import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Toast;

import com.weltetec.garlator.activity.videoconvert.VideoConvertPlayActivity;

import geometry.GeometryUtil;

public final class ConvertPlayTask implements Runnable {
	
	public final int action;
	public final VideoConvertPlayActivity activity;
	
	@Override
	public void run() {
		switch (action) {
			case 0: {
				// fit the surface view to the video aspect inside its container
				if (!activity.isFinishing() && !activity.isDestroyed()) {
					// Sizes are read when the task runs, so it must run after the container is
					// laid out; before layout both are 0.
					int width = activity.binding.playerContainer.getWidth();
					int height = activity.binding.playerContainer.getHeight();
					ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ((SurfaceView) activity.binding.surfaceView)
							.getLayoutParams();
					Rect rect = new Rect();
					try {
						GeometryUtil.Fit.fitCenter(rect, width, height, activity.mediaMetadata.aspect);
						// Only the fitted width and height are applied; the rect's position is not
						// used.
						layoutParams.width = rect.width();
						layoutParams.height = rect.height();
						((SurfaceView) activity.binding.surfaceView).setLayoutParams(layoutParams);
					} catch (Exception e) {
						// On failure the container size and aspect are shown for diagnosis, and
						// the activity closes.
						Toast.makeText(activity, width + " " + height + " " + activity.mediaMetadata.aspect, Toast.LENGTH_LONG).show();
						Log.e(activity.TAG, "initViews: ", e);
						activity.finish();
					}
				}
				break;
			}
			default:
				activity.finish();
				break;
		}
	}
	
	public ConvertPlayTask(VideoConvertPlayActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}
}
