package com.prilaren.feedback.message;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * Runs on the talk thread once the question state is loaded: hands the screen the messages kept
 * on this device, so the chat shows them before the server answers.
 */
public final class MessageRefreshTask implements Runnable {
    public final MessageManager messageManager;

    public MessageRefreshTask(MessageManager messageManager) {
        this.messageManager = messageManager;
    }

    @Override
    public final void run() {
        List<Message> messages = DataSupport.where().find(Message.class);
        MessageManager.MessageListener listener = messageManager.callback;
        if (listener != null) {
            listener.onMessagesLoaded(messages);
        }
    }
}
