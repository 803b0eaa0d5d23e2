package com.prilaren.feedback.message;

/**
 * The kinds of rows in the feedback chat: a text message, the list of common questions to pick
 * from, and the "was this solved?" ask row.
 */
public enum MessageType {
    TEXT,
    OPTION,
    ASK
}
