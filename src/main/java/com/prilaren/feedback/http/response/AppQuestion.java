package com.prilaren.feedback.http.response;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * One of the app's common questions. inviteFlag marks a question that asks the user to wait for
 * a person; extend holds extra flags such as "supportRefund".
 */
public class AppQuestion {
    public String qid;
    public String content;
    public boolean inviteFlag;
    public JsonNode extend;

    public String getContent() {
        return content;
    }

    /** The value under key in extend, or null. */
    public JsonNode getDataFromExtend(String key) {
        return extend == null ? null : extend.get(key);
    }
}
