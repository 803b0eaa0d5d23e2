package app.feedback;

import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.feedback.message.MessageManager;

/**
 * Sends both message events to refreshOnUiThread. Each call is skipped while the activity reports
 * isInactive().
 */
public final class FeedbackActivityCallback implements MessageManager.MessageListener {
    public final FeedbackActivity activity;

    public final void onMessagesChanged() {
        if (!this.activity.isInactive()) {
            FeedbackActivity.refreshOnUiThread(this.activity);
        }

    }

    public final void onMessagesRefreshed() {
        if (!this.activity.isInactive()) {
            FeedbackActivity.refreshOnUiThread(this.activity);
        }

    }

    public FeedbackActivityCallback(FeedbackActivity activity) {
        this.activity = activity;
    }
}
