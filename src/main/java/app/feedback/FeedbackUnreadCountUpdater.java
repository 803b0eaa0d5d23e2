/*
 * Puts the count on the feedback screen's badge and hides the badge when the count is zero or
 * less. The text is set either way, so 3 shows "3" and 0 is set but hidden.
 */
package app.feedback;

import android.view.View;

public final class FeedbackUnreadCountUpdater implements Runnable {
    public final FeedbackRefundEntryListener owner;
    public final Integer count;

    public FeedbackUnreadCountUpdater(FeedbackRefundEntryListener owner_, Integer count_) {
        this.owner = owner_;
        this.count = count_;
    }

    @Override
    public void run() {
        owner.activity.unreadView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        owner.activity.unreadView.setText("" + count);
    }
}
