package com.prilaren.feedback.message;

import com.prilaren.feedback.http.response.AutoReplyResponse;

import app.effect.base.AutoReplyListener;

/**
 * Keeps the automatic replies that the server gave in the manager; a failed load keeps none.
 */
public final class AutoReplyHandler implements AutoReplyListener {
    public final MessageManager messageManager;

    public AutoReplyHandler(MessageManager messageManager) {
        this.messageManager = messageManager;
    }

    public final void onAutoReplyLoaded(boolean error, AutoReplyResponse response) {
        synchronized (this.messageManager) {
            this.messageManager.autoReplyResponse = error ? null : response;
        }
    }
}
