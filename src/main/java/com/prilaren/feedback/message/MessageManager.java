package com.prilaren.feedback.message;

import android.os.Handler;
import android.os.HandlerThread;

import com.prilaren.feedback.http.response.AutoReplyResponse;
import com.prilaren.feedback.http.response.KeywordReply;

import java.util.HashMap;
import java.util.List;

import app.effect.base.BoutEndListener;
import app.effect.base.MessageLoadListener;
import feedback.message.callback.QuestionStateSaver;

/**
 * The feedback chat's manager: which app and device the messages are sent for (AppHelper.initSdks
 * fills these when the SDKs start), the user's current question, the keyword and automatic
 * replies the server gave, and the background thread (talkThread, talkHandler) that the
 * conversation's work runs on. FeedbackActivity starts the thread and sets callback.
 */
public final class MessageManager {
    public String appPackage;
    public HashMap<String, String> deviceInfo;

    public MessageListener callback;
    public HandlerThread talkThread;
    public Handler talkHandler;

    public QuestionState questionState;
    /** The index of the last automatic reply that was shown; saved with questionState. */
    public int lastReplyIndex;
    /** 1 once the reply for the picked question is in place. */
    public int replyState;
    public List<String> keywords;
    public List<KeywordReply> keywordReplies;
    public AutoReplyResponse autoReplyResponse;

    /** Drops the current question, and saves that on the talk thread. */
    public final synchronized void clearQuestion() {
        if (questionState != null) {
            questionState.setLastQuestion((String) null);
            saveQuestionState();
        }
    }

    /** Records msgId as the newest message that has had its answer, and saves it. */
    public final synchronized void setLastReplyMsgId(long msgId) {
        if (questionState == null) {
            questionState = new QuestionState();
        }
        questionState.setLastReplyMsgId(msgId);
        saveQuestionState();
    }

    private void saveQuestionState() {
        if (talkHandler != null) {
            talkHandler.post(new QuestionStateSaver(this));
        }
    }

    /** Ends the conversation's thread and lets the screen go; the next screen starts a new one. */
    public final synchronized void destroy() {
        callback = null;
        if (talkThread != null) {
            talkThread.quitSafely();
        }
        talkThread = null;
        talkHandler = null;
    }

    public static final class Holder {
        public static final MessageManager INSTANCE = new MessageManager();
    }

    /** Told when the chat's messages change, and when a refresh has loaded them. */
    public interface MessageListener {
        void onMessagesChanged();

        void onMessagesRefreshed();
    }

    /** Receives a page of messages; error is true when none could be loaded. */
    public interface LoadCallback extends MessageLoadListener {
        void onMessagesLoaded(boolean error, List<Message> messages);
    }

    /** Told whether the server closed the bout. */
    public interface SendBoutEndListener extends BoutEndListener {
        void onBoutEnd(boolean success);
    }
}
