/*
 * Writes the manager's current lastReplyIndex back into its QuestionState and saves that row,
 * mirroring QuestionStateLoader. If no state exists yet, it does nothing.
 */
package feedback.message.callback;

import com.prilaren.feedback.message.MessageManager;

public final class QuestionStateSaver implements Runnable {
    public final MessageManager messageManager;

    @Override
    public final void run() {
        MessageManager manager = this.messageManager;
        if (manager.questionState != null) {
            this.messageManager.questionState.setLastReplyIndex(manager.lastReplyIndex);
            this.messageManager.questionState.save();
        }
    }

    public QuestionStateSaver(MessageManager messageManager) {
        this.messageManager = messageManager;
    }
}
