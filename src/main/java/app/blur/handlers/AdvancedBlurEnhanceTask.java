/*
 * Runs one of two jobs for the advanced blur enhance screen, chosen by mode. Mode 0 resizes the
 * player surface to the largest box of the media's display aspect ratio that fits the right bar.
 * If that fails, it shows the inputs in a toast, logs the error and finishes the activity. Any
 * other mode deletes the advanced blur storage directory and only logs failures.
 */
package app.blur.handlers;

import android.graphics.Rect;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.weltetec.garlator.activity.blur.adavnced.AdvancedBlurEnhanceActivity;

import app.tasks.BaseActivity;
import app.promo.StoragePathManager;
import files.FileUtil;
import geometry.GeometryUtil;

public final class AdvancedBlurEnhanceTask implements Runnable {

    /**
     * 0 selects surface sizing, and every other value selects directory deletion.
     */
    public final int mode;
    public final AdvancedBlurEnhanceActivity activity;

    public AdvancedBlurEnhanceTask(AdvancedBlurEnhanceActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (mode == 0) {
            AdvancedBlurEnhanceActivity activity = this.activity;
            // These are the bar's measured size, so before layout both read 0.
            int tx = activity.binding.rightBar.getWidth();
            int ty = activity.binding.rightBar.getHeight();
            ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) activity.binding.playerSurface.getLayoutParams());
            Rect rect = new Rect();
            try {
                // The rect filled here supplies the width and height given to the surface's layout
                // params.
                GeometryUtil.AspectFit.fitInside(rect, tx, ty, activity.mediaInfo.getDisplayAspectRatio());
                layoutParams.width = rect.width();
                layoutParams.height = rect.height();
                activity.binding.playerSurface.setLayoutParams(layoutParams);
                rect.width();
                rect.height();
            } catch (Exception e) {
                // The toast echoes the bar size and aspect ratio fed to the fit, so the failing
                // inputs are visible before the activity closes.
                Toast.makeText(activity,
                        tx + " " + ty + " " + activity.mediaInfo.getDisplayAspectRatio(),
                        Toast.LENGTH_LONG).show();
                Log.e(activity.TAG, "initViews: ", e);
                activity.finish();
            }
        } else {
            BaseActivity activity = this.activity;
            try {
                // Deletion errors are caught and logged, so this branch never throws.
                FileUtil.delete(StoragePathManager.getInstance().getAdvancedBlurDir());
            } catch (Exception e) {
                Log.e(activity.TAG, "deleteEnhanceVideo: ", e);
            }
        }
    }
}
