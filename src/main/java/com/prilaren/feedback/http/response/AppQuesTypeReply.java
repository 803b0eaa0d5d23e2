package com.prilaren.feedback.http.response;

/**
 * The reply for one common question, in English (eContent) and Chinese (cContent).
 */
public class AppQuesTypeReply {
    public String quesId;
    public String eContent;
    public String cContent;

    public String getQuesId() {
        return quesId;
    }

    /** The Chinese text for a "zh" language, the English one otherwise. */
    public String getReplayContent(String language) {
        return language != null && language.startsWith("zh") ? cContent : eContent;
    }
}
