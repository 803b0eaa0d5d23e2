/*
 * Runs one of two actions on a CMFrameRateActivity, picked by the int id given at construction, so
 * one Runnable class can be posted for both. Id 0 closes the screen with a cancelled result. Any
 * other id resizes the preview surface to the video's display aspect ratio inside its container,
 * and closes the screen if that fails.
 */
package norvorix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.weltetec.garlator.compatibility.activity.norvorix.CMFrameRateActivity;

import media.MediaMetadata;
import geometry.GeometryUtil;

public final class ActivityRunnable implements Runnable {
    public final CMFrameRateActivity originMethod;
    public final int id;

    public ActivityRunnable(CMFrameRateActivity mainActivity, int i) {
        this.id = i;
        this.originMethod = mainActivity;
    }

    @Override
    public final void run() {
        int i = this.id;
        CMFrameRateActivity cMConvertFrameRateActivity = this.originMethod;
        switch (i) {
            case 0:
                int i2 = CMFrameRateActivity.DEFAULT_INDEX;
                // Id 0 is the back path. It reports RESULT_CANCELED to the caller with a flag
                // extra, then finishes. FrameRateCallbacks.onExitConfirmed hands this case to
                // stopPlayer.
                Intent intent = new Intent();
                intent.putExtra("edit_page_back_key", true);
                // The extra marks this as a back navigation.
                cMConvertFrameRateActivity.setResult(Activity.RESULT_CANCELED, intent);
                cMConvertFrameRateActivity.finish();
                return;
            default:
                MediaMetadata mediaMetadata = cMConvertFrameRateActivity.session.getMetadata();
                // The container's size is read when this runs, not when the runnable was built.
                int width = cMConvertFrameRateActivity.binding.rlSvContainer.getWidth();
                int height = cMConvertFrameRateActivity.binding.rlSvContainer.getHeight();
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) cMConvertFrameRateActivity.binding.surfaceView.getLayoutParams();
                Rect rect = new Rect();
                try {
                    GeometryUtil.AspectFit.fitCenter(rect, width, height, mediaMetadata.getDisplayAspectRatio());
                    // Only width and height are copied from the fitted rect, and the surface's
                    // margins are left as they are.
                    layoutParams.width = rect.width();
                    layoutParams.height = rect.height();
                    cMConvertFrameRateActivity.binding.surfaceView.setLayoutParams(layoutParams);
                    return;
                } catch (Exception e) {
                    // Any exception from fitting or applying the layout shows the container size
                    // and ratio as a long toast, logs it and finishes the activity. The metadata
                    // was read before the try, so the message can use it.
                    Toast.makeText(cMConvertFrameRateActivity, width + " " + height + " " + mediaMetadata.getDisplayAspectRatio(), Toast.LENGTH_LONG).show();
                    Log.e("FrameRateActivity", "initViews: ", e);
                    cMConvertFrameRateActivity.finish();
                    return;
                }
        }
    }
}
