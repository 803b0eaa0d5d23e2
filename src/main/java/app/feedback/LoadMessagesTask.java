/*
 * Fills the feedback list with the first loaded messages on the UI thread. It acts only when the
 * adapter exists and shows no items, so a later load cannot duplicate what is shown. It scrolls to
 * the end when there is more than one message, and it shows the input bar unless the question
 * state says the issue is solved.
 */
package app.feedback;

import android.view.View;

import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.feedback.message.MessageManager;
import com.prilaren.feedback.message.QuestionState;

import feedback.ui.MessageAdapter;

import java.util.List;

public final class LoadMessagesTask implements Runnable {
    public final FeedbackActivityCallback host;
    public final List messages;

    @Override
    public final void run() {
        MessageAdapter adapter = this.host.activity.adapter;
        if (adapter != null && adapter.getItemCount() <= 0) {
            MessageAdapter adapter2 = this.host.activity.adapter;
            List current = adapter2.messages;
            if (current == null) {
                // A null list is replaced by the loaded list object itself, which the adapter then
                // holds.
                adapter2.messages = this.messages;
            } else {
                current.addAll(this.messages);
            }
            adapter2.notifyDataSetChanged();
            if (this.host.activity.adapter.getMessageCount() > 1) {
                FeedbackActivity activity = this.host.activity;
                activity.recyclerView.smoothScrollToPosition(activity.adapter.getLastPosition());
            }

            QuestionState state = MessageManager.Holder.INSTANCE.questionState;
            // With no question state the issue counts as unsolved, so the input bar is shown.
            boolean solved = false;
            if (state != null) {
                solved = state.isSolved();
            }

            if (!solved) {
                this.host.activity.inputBarArea.setVisibility(View.VISIBLE);
            }
        }

    }

    public LoadMessagesTask(FeedbackActivityCallback host, List messages) {
        this.host = host;
        this.messages = messages;
    }
}
