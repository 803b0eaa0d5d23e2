package com.prilaren.feedback.http.response;

/**
 * The reply that the chat gives to a message holding keyword.
 */
public class KeywordReply {
    public String keyword;
    public String content;
}
