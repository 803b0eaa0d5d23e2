package com.prilaren.feedback.http.response;

import com.prilaren.feedback.message.Message;

import java.util.List;

/**
 * A page of the user's feedback messages, newest first.
 */
public class MsgLoadResponse {
    public List<Message> msgs;
}
