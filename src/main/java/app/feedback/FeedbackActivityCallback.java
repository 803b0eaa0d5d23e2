/*
 * Bridges message manager events to the feedback activity. List-wide changes trigger a refresh.
 * Loads, pages and added messages are handed to Runnable tasks that hold this callback and reach
 * the activity's adapter through it.
 */
package app.feedback;

import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.feedback.message.Message;
import com.prilaren.feedback.message.MessageManager;

import java.util.List;

/**
 * Sends both failure events to refreshOnUiThread and the messages to the UI thread's tasks. Each
 * call is skipped while the activity reports isInactive().
 */
public final class FeedbackActivityCallback implements MessageManager.MessageListener {
    public final FeedbackActivity activity;

    /**
     * Change and refresh events both lead to the same full refresh.
     */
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

    public final void onMessagesLoaded(List<Message> messages) {
        if (!this.activity.isInactive()) {
            this.activity.runOnUiThread(new LoadMessagesTask(this, messages));
        }
    }

    /**
     * The offset travels with the page, so RefreshMessagesTask can tell a first page (offset 0),
     * which replaces the list, from any other page, which goes in front.
     */
    public final void onPageLoaded(List<Message> messages, long offset) {
        if (!this.activity.isInactive()) {
            this.activity.runOnUiThread(new RefreshMessagesTask(this, messages, offset));
        }
    }

    public final void onMessageAdded(Message message) {
        if (!this.activity.isInactive()) {
            this.activity.runOnUiThread(new AddMessageTask(this, message));
        }
    }

    /**
     * A batch goes to MessageListUpdater rather than AddMessageTask, because that path also
     * removes ask messages and inserts them again.
     */
    public final void onMessagesAdded(List<Message> messages) {
        if (!this.activity.isInactive()) {
            this.activity.runOnUiThread(new MessageListUpdater(this, messages));
        }
    }

    public FeedbackActivityCallback(FeedbackActivity activity) {
        this.activity = activity;
    }
}
