/*
 * Appends one message to the feedback screen's list on the UI thread, creating the adapter's list
 * if it is still null. It then refreshes the list, scrolls to the last position and asks the
 * shared message manager to sync. FeedbackActivityCallback.onMessageAdded posts it through
 * runOnUiThread.
 */
package app.feedback;

import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.feedback.message.Message;
import com.prilaren.feedback.message.MessageManager;

import feedback.ui.MessageAdapter;

import java.util.ArrayList;

public final class AddMessageTask implements Runnable {
    public final FeedbackActivityCallback host;
    public final Message message;

    @Override
    public final void run() {
        MessageAdapter adapter = this.host.activity.adapter;
        Message message = this.message;
        if (adapter.messages == null) {
            adapter.messages = new ArrayList<>();
        }
        adapter.messages.add(message);
        adapter.notifyDataSetChanged();
        FeedbackActivity activity = this.host.activity;
        activity.recyclerView.smoothScrollToPosition(activity.adapter.getLastPosition());
        MessageManager.Holder.INSTANCE.syncMessages();
    }

    public AddMessageTask(FeedbackActivityCallback host, Message message) {
        this.host = host;
        this.message = message;
    }
}
