package com.prilaren.feedback.http.response;

/**
 * One automatic reply, in English (eContent) and Chinese (cContent). isReplyForQues marks the
 * reply added for a picked question; extendObj carries its flags.
 */
public class AppAutoReply {
    public String eContent;
    public String cContent;
    public boolean isQuestionAutoReply;
    public boolean isReplyForQues;
    public Extend extendObj = new Extend();

    public static class Extend {
        public boolean supportRefund;
    }
}
