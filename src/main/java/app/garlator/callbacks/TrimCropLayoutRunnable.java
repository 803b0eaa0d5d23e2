/*
 * Runs layout-dependent work for the trim/crop screen. A nonzero mode positions headerView and
 * hintView in the bottom bar in proportion to rangeStart and rangeEnd, then seeks the player and
 * cursor to rangeStart. Mode 0 performs a click on iconImage when the binding exists.
 */
package app.garlator.callbacks;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltetec.garlator.activity.template.TrimCropActivity;

import app.thumb.SystemUtils;

public final class TrimCropLayoutRunnable implements Runnable {
    public final int mode;
    public final TrimCropActivity activity;

    @Override
    public void run() {
        if (mode != 0) {
            TrimCropActivity activity = this.activity;
            int min = activity.binding.bottomBar.getWidth();
            RelativeLayout.LayoutParams headerLp = (RelativeLayout.LayoutParams) ((ImageView) activity.binding.headerView).getLayoutParams();
            RelativeLayout.LayoutParams hintLp = (RelativeLayout.LayoutParams) ((ImageView) activity.binding.hintView).getLayoutParams();
            int paddingDp = SystemUtils.dpToPx(20F);
            // Track width left after both views and padding on each side. Example: a 1000 px bar,
            // 40 px views and 60 px padding give total 800, and a range of 25% to 75% of the
            // duration puts leftMargin and rightMargin both at 800*0.25+60 = 260. getDuration must
            // be nonzero and the bar already measured.
            int total = min - headerLp.width - hintLp.width - paddingDp * 2;
            int dx1 = (int) (total * (activity.rangeStart * 1F / activity.getDuration()) + paddingDp);
            int dx2 = (int) (total * (1F - activity.rangeEnd * 1F / activity.getDuration()) + paddingDp);
            headerLp.leftMargin = dx1;
            hintLp.rightMargin = dx2;
            ((ImageView) activity.binding.headerView).setLayoutParams(headerLp);
            ((ImageView) activity.binding.hintView).setLayoutParams(hintLp);
            if (activity.player != null) {
                activity.player.seekTo(activity.rangeStart);
            }
            activity.updateCursor(activity.rangeStart);
            return;
        }
        TrimCropActivity activity = this.activity;
        if (activity.binding != null) {
            activity.binding.iconImage.performClick();
        }
    }

    public TrimCropLayoutRunnable(TrimCropActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
