/*
 * Runs deferred work for VideoConvertPreviewTestActivity, chosen by the kind given at
 * construction. Kind 0 sizes the surface view to the rectangle GeometryUtil.fitCenter computes
 * from the toolbar's size and the video's display aspect ratio. ClickDispatcher passes kind 1 from
 * the thumbnail click.
 */
package app.dispatch;

import android.graphics.Rect;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import geometry.GeometryUtil;

import com.weltetec.garlator.test.VideoConvertPreviewTestActivity;

//
// Runnable for VideoConvertPreviewTestActivity: kind 0 fits the preview
// to the video's aspect ratio, any other kind finishes the activity.
//
public final class ConvertPreviewLayoutRunnable
    implements Runnable {

    public final VideoConvertPreviewTestActivity activity;

    @Override
    public final void run() {

        switch(kind) {

            case 0: {
            VideoConvertPreviewTestActivity host = activity;
                // Skips the sizing once the activity is finishing or destroyed, so no views are
                // changed on a closing screen.
                if(!host.isFinishing() && !host.isDestroyed()) {
                    // The toolbar's measured size serves as the bounds. Both values are 0 before
                    // layout.
                    int containerWidth = host.binding.toolbar.getWidth();
                    int containerHeight = host.binding.toolbar.getHeight();
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)host.binding.surfaceView.getLayoutParams();
                    Rect bounds = new Rect();
                    try {
                        GeometryUtil.INSTANCE.fitCenter(bounds, containerWidth, containerHeight, host.video.getDisplayAspectRatio());
                        params.width = bounds.width();
                        params.height = bounds.height();
                        host.binding.surfaceView.setLayoutParams(params);
                    } catch(Exception e) {
                        String info = containerWidth + " " + containerHeight + " " + host.video.getDisplayAspectRatio();
                        Toast.makeText(host, info, Toast.LENGTH_LONG).show();
                        Log.e(host.TAG, "initViews: ", e);
                        host.finish();
                    }
                }
                break;
            }

            default: {
                activity.finish();
                break;
            }
        }
    }

    public final int kind;

    public ConvertPreviewLayoutRunnable(VideoConvertPreviewTestActivity host, int kind) {
        this.activity = host;
        this.kind = kind;
    }
}
