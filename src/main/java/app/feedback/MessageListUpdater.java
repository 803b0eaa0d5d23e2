/*
 * Merges a batch of new messages into the feedback list on the UI thread. Existing ask messages
 * are removed first and the batch is appended. insertAskMessage then gets the merged list, which
 * is set back on the adapter, refreshed and scrolled to its last position.
 */
package app.feedback;

import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.feedback.message.Message;

import feedback.ui.MessageAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MessageListUpdater implements Runnable {
    public final FeedbackActivityCallback host;
    public final List messages;

    @Override
    public final void run() {
        MessageAdapter adapter = this.host.activity.adapter;
        if (adapter.messages == null) {
            adapter.messages = new ArrayList<>();
        }

        List messageList = adapter.messages;
        // Drop pending ask messages before appending the new ones
        if (messageList != null) {
            Iterator iterator = messageList.iterator();
            while (iterator.hasNext()) {
                if (((Message) iterator.next()).isAskType()) {
                    iterator.remove();
                }
            }
        }

        messageList.addAll(this.messages);
        FeedbackActivity.insertAskMessage(this.host.activity, messageList);
        MessageAdapter adapter2 = this.host.activity.adapter;
        // This is the same list object the adapter already holds, since the list was created on
        // the adapter above when null.
        adapter2.messages = messageList;
        adapter2.notifyDataSetChanged();
        FeedbackActivity activity = this.host.activity;
        activity.recyclerView.smoothScrollToPosition(activity.adapter.getLastPosition());
    }

    public MessageListUpdater(FeedbackActivityCallback host, List messages) {
        this.host = host;
        this.messages = messages;
    }
}
