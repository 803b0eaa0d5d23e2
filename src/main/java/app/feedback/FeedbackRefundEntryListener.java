/*
 * Serves two roles on the feedback screen: it opens the refund form activity, and it receives a
 * count that must arrive as an Integer. While the activity is still active, the count goes to
 * FeedbackUnreadCountUpdater on the UI thread; otherwise it is dropped.
 */
package app.feedback;

import android.content.Intent;

import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.feedback.RefundFormActivity;

import app.effect.base.OpenRefundListener;
import callback.ResultCallback;

public final class FeedbackRefundEntryListener implements ResultCallback, OpenRefundListener {
    public final FeedbackActivity activity;

    public FeedbackRefundEntryListener(FeedbackActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public void onOpenRefund() {
        Intent intent = new Intent(activity, RefundFormActivity.class);
        activity.startActivity(intent);
        
    }

    @Override
    public void onResult(Object result) {
        Integer count = (Integer) result;
        if (!this.activity.isInactive()) {
            this.activity.runOnUiThread(new FeedbackUnreadCountUpdater(this, count));
        }
    }


}
