package com.prilaren.feedback.http.response;

/**
 * The id that the server gave a sent message.
 */
public class MsgSendResponse {
    public long msgId;
}
