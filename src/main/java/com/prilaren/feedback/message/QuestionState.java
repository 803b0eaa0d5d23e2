package com.prilaren.feedback.message;

import com.prilaren.feedback.http.response.AppQuestion;

import org.litepal.crud.DataSupport;

import json.JsonUtil;

/**
 * Where the user's current question stands, kept in the local database: the question (as JSON),
 * the newest replied message and reply index, when the app asked whether it was solved, and the
 * state: 0 asked, 1 solved, 2 not solved.
 */
public class QuestionState extends DataSupport {
    public static final int STATE_ASKED = 0;
    public static final int STATE_SOLVED = 1;
    public static final int STATE_UNSOLVED = 2;

    public String lastQuestion;
    public long lastReplyMsgId;
    public int lastReplyIndex;
    public long askResolveTime;
    public int state;
    public long boutNewestMessageId;

    public AppQuestion getLastQuestion() {
        return lastQuestion == null ? null : JsonUtil.fromJson(lastQuestion, AppQuestion.class);
    }

    public void setLastQuestion(String questionJson) {
        this.lastQuestion = questionJson;
    }

    public void setLastQuestion(AppQuestion question) {
        this.lastQuestion = question == null ? null : JsonUtil.toJson(question);
    }

    public long getLastReplyMsgId() {
        return lastReplyMsgId;
    }

    public void setLastReplyMsgId(long lastReplyMsgId) {
        this.lastReplyMsgId = lastReplyMsgId;
    }

    public int getLastReplyIndex() {
        return lastReplyIndex;
    }

    public void setLastReplyIndex(int lastReplyIndex) {
        this.lastReplyIndex = lastReplyIndex;
    }

    public long getAskResolveTime() {
        return askResolveTime;
    }

    public void setAskResolveTime(long askResolveTime) {
        this.askResolveTime = askResolveTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isSolved() {
        return state == STATE_SOLVED;
    }

    public long getBoutNewestMessageId() {
        return boutNewestMessageId;
    }
}
