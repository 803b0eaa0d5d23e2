/*
 * Adds a view for each saved other-picture path to the refund form. When fromType is 0 the paths
 * are used as stored; any other value passes each path through resolvePicPath first. Both
 * refundData and its otherPics list must be present.
 */
package app.feedback;

import com.prilaren.feedback.RefundFormActivity;

public final class RefundOtherPicsLoader implements Runnable {
    public final RefundFormActivity activity;

    public RefundOtherPicsLoader(RefundFormActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public final void run() {
        for (String filePath : this.activity.refundData.otherPics) {
            if (this.activity.fromType == 0) {
                RefundFormActivity.addOtherPicView(this.activity, filePath);
            } else {
                RefundFormActivity.addOtherPicView(this.activity, RefundFormActivity.resolvePicPath(this.activity, filePath));
            }
        }
    }


}
