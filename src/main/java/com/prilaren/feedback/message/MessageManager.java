package com.prilaren.feedback.message;

import android.os.Handler;
import android.os.HandlerThread;

import com.prilaren.feedback.http.response.AutoReplyResponse;
import com.prilaren.feedback.http.response.KeywordReply;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.feedback.http.response.AppAutoReply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.effect.base.BoutEndListener;
import app.effect.base.MessageLoadListener;
import app.effect.base.SendResultListener;
import app.feedback.FeedbackLauncher;
import feedback.http.HttpHelper;
import feedback.message.callback.AutoMsgSendCallback;
import feedback.message.callback.BoutEndCallback;
import feedback.message.callback.MessageLoadCallback;
import feedback.message.callback.MsgSendCallback;
import feedback.message.callback.QuestionStateSaver;
import feedback.refund.RefundManager;
import gammamath.AppContext;
import json.JsonUtil;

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

    /** The request parameters that every chat request carries: the app's id and this install's token. */
    private static HashMap<String, String> requestParams() {
        HashMap<String, String> params = new HashMap<>(4);
        params.put("appId", MessageStore.Holder.INSTANCE.appId);
        params.put("token", RefundManager.getInstance().getToken());
        return params;
    }

    private static String serverUrl(String path) {
        return AppContext.context.getString(R.string.feedback_server_url) + path;
    }

    /**
     * Loads a page of messages from the server: offset 0 the newest page, otherwise the page
     * before the message with that id. A failed load hands the screen an empty page and tells it.
     */
    public final void loadMessages(final long offset) {
        HashMap<String, String> params = requestParams();
        params.put("offset", String.valueOf(offset));
        HttpHelper.instance.request(serverUrl("guest/list/msg"), params, new MessageLoadCallback(new LoadCallback() {
            @Override
            public void onMessagesLoaded(boolean error, List<Message> messages) {
                MessageListener listener = callback;
                if (listener == null) {
                    return;
                }
                if (error) {
                    listener.onMessagesChanged();
                }
                listener.onPageLoaded(messages, offset);
            }
        }));
    }

    /**
     * Sends what the user wrote or picked. show adds it to the chat at once. Returns false when
     * no conversation is running, so nothing was sent.
     */
    public final boolean sendTextMessage(String content, boolean show, final SendResultListener listener) {
        if (talkHandler == null) {
            return false;
        }
        final Message message = new Message();
        message.setType(MessageType.TEXT);
        message.content = content;
        message.userMessage = true;
        if (show && callback != null) {
            callback.onMessageAdded(message);
        }
        HashMap<String, String> params = requestParams();
        params.put("content", content);
        HttpHelper.instance.request(serverUrl("guest/send/msg"), params, new MsgSendCallback(message, new SendResultListener() {
            @Override
            public void onResult(boolean failed) {
                if (failed && callback != null) {
                    callback.onMessagesRefreshed();
                }
                if (listener != null) {
                    listener.onResult(failed);
                }
            }
        }));
        return true;
    }

    /** Sends the app's own replies; show adds them to the chat at once. */
    public final void sendMessages(List<Message> messages, boolean show) {
        if (show && callback != null) {
            callback.onMessagesAdded(messages);
        }
        List<String> contents = new ArrayList<>(messages.size());
        for (Message message : messages) {
            contents.add(message.content);
        }
        HashMap<String, String> params = requestParams();
        params.put("contents", JsonUtil.toJson(contents));
        HttpHelper.instance.request(serverUrl("guest/send/auto/msg"), params, new AutoMsgSendCallback(messages, null));
    }

    /** Answers the user's newest message with the next automatic reply, while one is left. */
    public final synchronized void syncMessages() {
        if (autoReplyResponse == null || autoReplyResponse.autoReplaysIsNull()
                || lastReplyIndex >= autoReplyResponse.autoReplys.size()) {
            return;
        }
        AppAutoReply reply = autoReplyResponse.autoReplys.get(lastReplyIndex);
        lastReplyIndex++;
        saveQuestionState();
        String language = FeedbackLauncher.contentLanguage;
        String text = language != null && language.startsWith("zh") ? reply.cContent : reply.eContent;
        Message message = Message.createAutoReplyTextMessage(text);
        message.supportRefund = reply.extendObj.supportRefund;
        List<Message> replies = new ArrayList<>(1);
        replies.add(message);
        sendMessages(replies, true);
    }

    /** Tells the server that the bout up to msgId is over; once it is, no answer is asked for. */
    public final void finishBout(long msgId) {
        HashMap<String, String> params = requestParams();
        params.put("msgId", String.valueOf(msgId));
        HttpHelper.instance.request(serverUrl("guest/bout/end"), params, new BoutEndCallback(new SendBoutEndListener() {
            @Override
            public void onBoutEnd(boolean success) {
                if (success && questionState != null) {
                    questionState.setAskResolveTime(-1L);
                    saveQuestionState();
                }
            }
        }));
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

    /**
     * The chat screen. onMessagesChanged is told when a load failed and onMessagesRefreshed when
     * a send failed; the others hand it messages to show.
     */
    public interface MessageListener {
        void onMessagesChanged();

        void onMessagesRefreshed();

        /** The messages kept on this device, when the conversation starts. */
        void onMessagesLoaded(List<Message> messages);

        /** A page from the server; offset as given to loadMessages. */
        void onPageLoaded(List<Message> messages, long offset);

        void onMessageAdded(Message message);

        void onMessagesAdded(List<Message> messages);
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
