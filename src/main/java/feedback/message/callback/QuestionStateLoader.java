/*
 * Restores question state: reads the newest saved QuestionState or builds a fresh one, and copies
 * its reply index into the manager. It may then close a stale bout. Finally it posts a
 * MessageRefreshTask to talkHandler, so the refresh runs only after the state is in place.
 */
package feedback.message.callback;

import com.prilaren.feedback.message.MessageManager;
import com.prilaren.feedback.message.MessageRefreshTask;
import com.prilaren.feedback.message.QuestionState;

import org.litepal.crud.DataSupport;

public final class QuestionStateLoader implements Runnable {
    public final MessageManager messageManager;

    @Override
    public final void run() {
        MessageManager manager = this.messageManager;

        QuestionState questionState = DataSupport.findLast(QuestionState.class);
        manager.questionState = questionState;
        if (questionState == null) {

            // The fresh state lives only in memory here; it is written to the database when
            // QuestionStateSaver saves the manager's state.
            manager.questionState = new QuestionState();
            manager.questionState.setLastQuestion((String) null);
            manager.questionState.setLastReplyMsgId(-1L);
        } else {
            questionState.getLastQuestion();
        }

        manager.lastReplyIndex = manager.questionState.getLastReplyIndex();

        // An hour after asking whether the question was resolved, the current bout is finished
        QuestionState state = this.messageManager.questionState;
        // An askResolveTime of 0 skips the check. With askResolveTime T, a current time of T +
        // 3,600,000 ms finishes the bout, but T + 3,599,999 does not.
        if (state != null && state.getAskResolveTime() > 0L && System.currentTimeMillis() - this.messageManager.questionState.getAskResolveTime() >= 3600000L) {
            this.messageManager.finishBout(this.messageManager.questionState.getBoutNewestMessageId());
        }

        this.messageManager.talkHandler.post(new MessageRefreshTask(this.messageManager));
    }

    public QuestionStateLoader(MessageManager messageManager) {
        this.messageManager = messageManager;
    }
}
