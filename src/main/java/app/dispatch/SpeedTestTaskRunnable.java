/*
 * Runs deferred work for VideoSpeedTestActivity, chosen by kind. Kind 0 sizes previewView with
 * GeometryUtil.fitCenter from previewContainer's width and height and the media's display aspect
 * ratio, and finishes the activity on failure. Every other kind hides the wait screen and calls
 * createPlayer. ClickDispatcher passes kinds 1 and 2 to releasePlayer after the decode and wait
 * toggles, which show the wait screen first.
 */
package app.dispatch;

import android.graphics.Rect;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import geometry.GeometryUtil;

import com.weltetec.garlator.test.VideoSpeedTestActivity;

//
// Runnable for VideoSpeedTestActivity: kind 0 fits the preview to the
// video's aspect ratio, other kinds recreate the player.
//
public final class SpeedTestTaskRunnable
    implements Runnable {

    public final VideoSpeedTestActivity activity;

    @Override
    public final void run() {

        switch(kind) {

            case 0: {
            VideoSpeedTestActivity host = activity;
                // Every case checks isFinishing and isDestroyed first, so no view or player work
                // runs on a closing activity.
                if(!host.isFinishing() && !host.isDestroyed()) {
                    int containerWidth = host.binding.previewContainer.getWidth();
                    int containerHeight = host.binding.previewContainer.getHeight();
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)host.binding.previewView.getLayoutParams();
                    Rect bounds = new Rect();
                    try {
                        GeometryUtil.INSTANCE.fitCenter(bounds, containerWidth, containerHeight, host.mediaInfo.getDisplayAspectRatio());
                        params.width = bounds.width();
                        params.height = bounds.height();
                        host.binding.previewView.setLayoutParams(params);
                    } catch(Exception e) {
                        String info = containerWidth + " " + containerHeight + " " + host.mediaInfo.getDisplayAspectRatio();
                        Toast.makeText(host, info, Toast.LENGTH_LONG).show();
                        Log.e(host.TAG, "initViews: ", e);
                        host.finish();
                    }
                }
                break;
            }

            case 1: {
            VideoSpeedTestActivity host = activity;
                if(!host.isFinishing() && !host.isDestroyed()) {
                    // Hides the wait screen that the toggle turned on, then builds a new player
                    // after the toggle has changed decodeType or useSoftDecode.
                    host.setWaitScreen(false);
                    host.createPlayer();
                }
                break;
            }

            default: {
            VideoSpeedTestActivity host = activity;
                if(!host.isFinishing() && !host.isDestroyed()) {
                    host.setWaitScreen(false);
                    host.createPlayer();
                }
                break;
            }
        }
    }

    public final int kind;

    public SpeedTestTaskRunnable(VideoSpeedTestActivity host, int kind) {
        this.activity = host;
        this.kind = kind;
    }
}
