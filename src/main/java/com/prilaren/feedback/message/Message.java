package com.prilaren.feedback.message;

import org.litepal.crud.DataSupport;

/**
 * One row of the feedback chat, kept in the local database by msgId. autoReply marks the app's
 * own answers, userMessage what the user sent, talkBoutEnd the server's end of a bout.
 */
public class Message extends DataSupport {
    public long msgId;
    public String content;
    public int type;
    public boolean autoReply;
    public boolean userMessage;
    public boolean talkBoutEnd;
    /** An automatic reply that offers the refund form. */
    public boolean supportRefund;

    public static Message createAskMessage() {
        Message message = new Message();
        message.setType(MessageType.ASK);
        return message;
    }

    public static Message createAutoReplyTextMessage(String text) {
        Message message = new Message();
        message.setType(MessageType.TEXT);
        message.content = text;
        message.autoReply = true;
        return message;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public MessageType getType() {
        return MessageType.values()[type];
    }

    public void setType(MessageType type) {
        this.type = type.ordinal();
    }

    public boolean isAskType() {
        return getType() == MessageType.ASK;
    }

    public boolean isAutoReply() {
        return autoReply;
    }

    public boolean isUserMessage() {
        return userMessage;
    }

    public boolean isTalkBoutEnd() {
        return talkBoutEnd;
    }
}
