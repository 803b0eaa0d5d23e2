/*
 * Merges loaded keyword replies into the MessageManager's shared keywordReplies list, then
 * forwards the error flag to the send listener.
 */
package feedback.message.callback;

import app.effect.base.SendResultListener;
import com.prilaren.feedback.http.response.KeywordReply;
import com.prilaren.feedback.message.MessageManager;
import app.effect.base.Effect;

import java.util.LinkedList;
import java.util.List;

public final class KeywordReplyHandler implements Effect {
    public final SendResultListener listener;
    public final MessageManager messageManager;

    public final void onKeywordRepliesLoaded(boolean error, List<KeywordReply> replies) {
        if (!error) {
            // The lock on the manager covers both the lazy creation and the append, so two
            // handlers finishing at once cannot each create a list and lose one.
            synchronized (this.messageManager) {
                if (replies != null && replies.size() != 0) {
                    if (this.messageManager.keywordReplies == null) {
                        this.messageManager.keywordReplies = new LinkedList<>();
                    }

                    // Replies are appended, not replaced, so repeated loads accumulate entries. A
                    // null or empty list leaves keywordReplies untouched.
                    this.messageManager.keywordReplies.addAll(replies);
                }
            }
        }

        if (this.listener != null) {
            this.listener.onResult(error);
        }
    }

    public KeywordReplyHandler(MessageManager messageManager, SendResultListener listener) {
        this.messageManager = messageManager;
        this.listener = listener;
    }
}
