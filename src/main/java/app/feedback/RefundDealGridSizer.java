/*
 * Sizes the deal pictures add button as a square one third of the width left after the count text
 * and 52 dp of spacing.
 */
package app.feedback;

import android.view.ViewGroup;

import com.prilaren.feedback.RefundFormActivity;

import app.speed.update.AppUtils;

public final class RefundDealGridSizer implements Runnable {
    public final RefundFormActivity activity;

    public RefundDealGridSizer(RefundFormActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public final void run() {
        int containerWidth = this.activity.dealPicsContainer.getWidth();
        int countWidth = this.activity.dealPicsCountText.getWidth();
        // Example: a 1080 px container and a 180 px count text, with 52 dp coming to 156 px, give
        // (1080 - 180 - 156) / 3 = 248 px. The widths come from the views as currently laid out.
        this.activity.dealPicsSize = ((containerWidth - countWidth) - AppUtils.dpToPx(52.0F)) / 3;
        ViewGroup.LayoutParams lp = this.activity.dealPicsAddButton.getLayoutParams();
        lp.width = this.activity.dealPicsSize;
        lp.height = this.activity.dealPicsSize;
        this.activity.dealPicsAddButton.setLayoutParams(lp);
    }


}
