package com.prilaren.feedback.http.response;

import java.util.List;

/**
 * The server's automatic replies: the general ones and those for each common question.
 */
public class AutoReplyResponse {
    public List<AppAutoReply> autoReplys;
    public List<AppQuesTypeReply> appQuesTypeReplies;

    public boolean autoReplaysIsNull() {
        return autoReplys == null || autoReplys.isEmpty();
    }

    public boolean questionTypeRepliesIsNull() {
        return appQuesTypeReplies == null || appQuesTypeReplies.isEmpty();
    }
}
