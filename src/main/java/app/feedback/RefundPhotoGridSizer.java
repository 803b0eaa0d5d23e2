/*
 * Sizes the other pictures add button as a square one third of the width left after the count text
 * and 52 dp of spacing.
 */
package app.feedback;

import android.view.ViewGroup;

import com.prilaren.feedback.RefundFormActivity;

import app.speed.update.AppUtils;

public final class RefundPhotoGridSizer implements Runnable {
    public final RefundFormActivity activity;

    public RefundPhotoGridSizer(RefundFormActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public final void run() {
        int containerWidth = this.activity.otherPicsContainer.getWidth();
        int countWidth = this.activity.otherPicsCountText.getWidth();
        // Example: a 720 px container and a 120 px count text, with 52 dp coming to 104 px, give
        // (720 - 120 - 104) / 3 = 165 px, using integer division.
        this.activity.otherPicsSize = ((containerWidth - countWidth) - AppUtils.dpToPx(52.0F)) / 3;
        ViewGroup.LayoutParams lp = this.activity.otherPicsAddButton.getLayoutParams();
        lp.width = this.activity.otherPicsSize;
        lp.height = this.activity.otherPicsSize;
        this.activity.otherPicsAddButton.setLayoutParams(lp);
    }


}
