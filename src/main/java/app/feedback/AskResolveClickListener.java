/*
 * Handles the user's answer to an ask message about whether the issue was solved. It takes the
 * highest message id in the adapter and records it in the shared message manager or in its
 * question state. It then sends one auto-reply text chosen by the answer and strips every ASK
 * message from the list, so the question is not shown again.
 */
package app.feedback;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.feedback.message.Message;
import com.prilaren.feedback.message.MessageManager;
import com.prilaren.feedback.message.MessageType;
import com.prilaren.feedback.message.QuestionState;
import com.prilaren.feedback.message.holder.MessageAskHolder;

import feedback.ui.MessageAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AskResolveClickListener implements MessageAskHolder.AskClickListener {
    public final FeedbackActivity activity;

    @Override
    public final void onClick(boolean solved) {
        MessageAdapter adapter = this.activity.adapter;
        // Starts at -1, so a null or empty list records -1; for example, ids 3, 9 and 5 give 9.
        long msgId = -1L;
        if (adapter.messages != null) {
            for (Message message : adapter.messages) {
                if (message.getMsgId() > msgId) {
                    msgId = message.getMsgId();
                }
            }
        }

        // Solved: only the manager's last reply id is set before the resolved reply is sent.
        if (solved) {
            MessageManager manager = MessageManager.Holder.INSTANCE;
            manager.setLastReplyMsgId(msgId);
            List<Message> replies = new ArrayList<>(1);
            replies.add(Message.createAutoReplyTextMessage(this.activity.getString(R.string.feedback_resolved)));
            manager.sendMessages(replies, true);
        } else {
            // Unsolved: the question state is created if missing, given the id, has its ask time
            // reset to -1 and its state set to 2, and then the unresolved reply is sent.
            MessageManager manager = MessageManager.Holder.INSTANCE;
            if (manager.questionState == null) {
                manager.questionState = new QuestionState();
            }
            manager.questionState.setLastReplyMsgId(msgId);
            manager.questionState.setAskResolveTime(-1L);
            manager.questionState.setState(2);
            List<Message> replies = new ArrayList<>(1);
            replies.add(Message.createAutoReplyTextMessage(this.activity.getString(R.string.feedback_unresolve)));
            manager.sendMessages(replies, true);
        }

        MessageAdapter adapter2 = this.activity.adapter;
        if (adapter2.messages != null) {
            // Removal goes through the iterator, because removing from the list inside a for-each
            // loop would throw ConcurrentModificationException.
            for (Iterator<Message> it = adapter2.messages.iterator(); it.hasNext();) {
                if (it.next().getType() == MessageType.ASK) {
                    it.remove();
                }
            }
            adapter2.notifyDataSetChanged();
        }

    }

    public AskResolveClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }
}
