/*
 * Handles the pull-down gesture on the feedback chat by marking the activity as loading and asking
 * the shared message manager for messages keyed on the first shown message.
 */
package app.feedback;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.feedback.message.Message;
import com.prilaren.feedback.message.MessageManager;

import java.util.List;

/**
 * Pulling the chat down loads the page of messages older than the first one shown.
 */
public final class FeedbackRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final FeedbackActivity activity;

    public FeedbackRefreshListener(FeedbackActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public void onRefresh() {
        this.activity.loading = true;
        List<Message> messages = this.activity.adapter.messages;
        // The offset is the id of the first message in the adapter list, or 0 when the list is
        // null or empty; for example, messages with ids 57 and 58 give 57.
        long offset = messages == null || messages.isEmpty() ? 0L : messages.get(0).getMsgId();
        MessageManager.Holder.INSTANCE.loadMessages(offset);
    }
}
