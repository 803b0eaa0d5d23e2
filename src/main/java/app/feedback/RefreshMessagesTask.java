/*
 * Applies a loaded page of messages on the UI thread. It always stops the swipe spinner and clears
 * the loading flag. It then skips the page if a refresh is pending or the page is empty. A page at
 * offset 0 replaces the list, and any other offset puts the page in front of the current messages.
 */
package app.feedback;

import com.prilaren.feedback.FeedbackActivity;

import feedback.ui.MessageAdapter;

import java.util.List;

public final class RefreshMessagesTask implements Runnable {
    public final FeedbackActivityCallback host;
    public final List messages;
    public final long offset;

    @Override
    public final void run() {
        this.host.activity.swipeLayout.setRefreshing(false);
        this.host.activity.loading = false;
        if (!this.host.activity.pendingRefresh) {
            List loaded = this.messages;
            if (loaded != null && !loaded.isEmpty()) {
                // Ask messages are inserted into the page before it reaches the adapter.
                FeedbackActivity.insertAskMessage(this.host.activity, this.messages);
                if (this.offset == 0L) {
                    MessageAdapter adapter = this.host.activity.adapter;
                    adapter.messages = this.messages;
                    adapter.notifyDataSetChanged();
                } else {
                    // Older messages go in front of the current ones
                    MessageAdapter adapter = this.host.activity.adapter;
                    List current = adapter.messages;
                    // With no current list, the page becomes the list, and this branch does not
                    // call notifyDataSetChanged.
                    if (current == null) {
                        adapter.messages = this.messages;
                    } else {
                        current.addAll(0, this.messages);
                        adapter.notifyDataSetChanged();
                    }
                }

                // Scrolls to the end only when more than one message is shown.
                if (this.host.activity.adapter.getMessageCount() > 1) {
                    FeedbackActivity activity = this.host.activity;
                    activity.recyclerView.smoothScrollToPosition(activity.adapter.getLastPosition());
                }

            }
        }
    }

    public RefreshMessagesTask(FeedbackActivityCallback host, List messages, long offset) {
        this.host = host;
        this.messages = messages;
        this.offset = offset;
    }
}
