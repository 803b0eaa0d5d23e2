/*
 * Runs one of two deferred actions on the live advanced-blur screen. Kind 0 finishes it as a back
 * navigation, returning RESULT_CANCELED with a true "edit_page_back_key" extra and resetting
 * PlaybackTimer. Any other kind sizes the surface view to fit inside the divider view at the
 * media's display aspect ratio, and finishes the activity if that fitting throws.
 */
package app.blur.handlers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurLiveActivity;

import geometry.GeometryUtil;
import app.timing.PlaybackTimer;
import media.MediaMetadata;

public final class ViewFitRunnable implements Runnable {

    public final AdavncedBlurLiveActivity activity;
    public final int kind;

    public ViewFitRunnable(AdavncedBlurLiveActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch(kind) {
            case 0:
            {
                Activity activity1 = this.activity;
                int i = AdavncedBlurLiveActivity.modeOriginal;
                activity1.getClass();
                Intent intent = new Intent();
                intent.putExtra("edit_page_back_key", true);
                // The intent carries the back flag as an extra.
                activity1.setResult(Activity.RESULT_CANCELED, intent);
                activity1.finish();
                // The timer is reset after `finish()` is requested, within the same call.
                PlaybackTimer.reset();
                return;
            }
            default:
                AdavncedBlurLiveActivity adavncedBlurLiveActivity = this.activity;
                MediaMetadata mediaMetadata = adavncedBlurLiveActivity.mediaInfo;
                // Uses the divider's current laid-out size, so this must run after layout.
                int measuredWidth = ((RelativeLayout) adavncedBlurLiveActivity.binding.dividerView).getWidth();
                int measuredHeight = ((RelativeLayout) adavncedBlurLiveActivity.binding.dividerView).getHeight();
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) ((SurfaceView) adavncedBlurLiveActivity.binding.surfaceView).getLayoutParams();
                Rect rect = new Rect();
                try {
                    // The fitted rectangle's width and height become the surface's layout size;
                    // its margins are left unchanged.
                    GeometryUtil.AspectFit.fit(rect, measuredWidth, measuredHeight, mediaMetadata.getDisplayAspectRatio());
                    marginLayoutParams.width = rect.width();
                    marginLayoutParams.height = rect.height();
                    ((SurfaceView) adavncedBlurLiveActivity.binding.surfaceView).setLayoutParams(marginLayoutParams);
                    rect.width();
                    rect.height();
                    return;
                } catch (Exception e) {
                    // On failure the measured size and aspect ratio are shown in a long toast and
                    // logged before the screen closes.
                    Toast.makeText(adavncedBlurLiveActivity, "" + measuredWidth + " " + measuredHeight + " " + mediaMetadata.getDisplayAspectRatio(), Toast.LENGTH_LONG).show();
                    Log.e("AdavncedLiveActivity", "initViews: ", e);
                    adavncedBlurLiveActivity.finish();
                    return;
                }
        }

    }
}
