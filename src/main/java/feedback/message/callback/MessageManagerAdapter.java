/*
 * Wraps a MessageManager as a KeywordListProvider so that KeywordListCallback can cast back to it
 * and write the manager's keywords.
 */
package feedback.message.callback;

import app.effect.base.KeywordListProvider;
import com.prilaren.feedback.message.MessageManager;

public final class MessageManagerAdapter implements KeywordListProvider {
    public final MessageManager messageManager;

    public MessageManagerAdapter(MessageManager messageManager) {
        this.messageManager = messageManager;
    }
}
