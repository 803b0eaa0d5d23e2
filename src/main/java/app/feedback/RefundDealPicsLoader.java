/*
 * Adds a view for each saved deal picture path to the refund form. When fromType is 0 the paths
 * are used as stored; any other value passes each path through resolvePicPath first. Both
 * refundData and its dealPics list must be present.
 */
package app.feedback;

import com.prilaren.feedback.RefundFormActivity;

public final class RefundDealPicsLoader implements Runnable {
    public final RefundFormActivity activity;

    public RefundDealPicsLoader(RefundFormActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public final void run() {
        for (String filePath : this.activity.refundData.dealPics) {
            if (this.activity.fromType == 0) {
                RefundFormActivity.addDealPicView(this.activity, filePath);
            } else {
                RefundFormActivity.addDealPicView(this.activity, RefundFormActivity.resolvePicPath(this.activity, filePath));
            }
        }
    }


}
