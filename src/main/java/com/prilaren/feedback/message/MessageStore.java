package com.prilaren.feedback.message;

/**
 * The feedback account that the chat's requests name: the app's id on the support server.
 */
public final class MessageStore {
    public String appId;

    public static final class Holder {
        public static final MessageStore INSTANCE = new MessageStore();
    }
}
