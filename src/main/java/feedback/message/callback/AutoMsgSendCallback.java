/*
 * Handles the server reply to a batch of automatic messages: on success it copies the returned ids
 * onto the messages in list order and saves each one locally, then tells the listener whether the
 * send failed. The listener gets true for failure, so a network error and an unparseable body both
 * report true.
 */
package feedback.message.callback;

import android.util.Log;

import app.effect.base.SendResultListener;
import com.prilaren.feedback.http.response.AutoMsgSendResponse;
import com.prilaren.feedback.message.Message;
import httpclient.HttpError;
import httpclient.callback.ResponseCallback;
import json.JsonUtil;

import java.util.Iterator;
import java.util.List;

public final class AutoMsgSendCallback implements ResponseCallback {
    public final SendResultListener listener;
    public final List<Message> messages;

    @Override
    public final void onError(HttpError error, String errMessage) {
        Log.e("MessageManager", "sendAutoReplay err=" + errMessage);

        if (listener != null) {
            listener.onResult(true);
        }
    }

    @Override
    public final void onSuccess(String body) {
        AutoMsgSendResponse response = null;
        try {
            response = JsonUtil.fromJson(body, AutoMsgSendResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (response != null) {
            int index = 0;
            Message msg;
            // Each message is saved in the loop's update step, after its id is set. Ids pair up by
            // position, so three messages with msgIds [11, 12] get 11, 12 and 0, and a null msgIds
            // gives every message 0.
            for (Iterator<Message> iterator = this.messages.iterator(); iterator.hasNext(); msg.save()) {
                msg = iterator.next();
                List<Long> msgIds = response.msgIds;
                long msgId = 0L;
                if (msgIds != null && msgIds.size() > index) {
                    msgId = msgIds.get(index);
                    ++index;
                }

                msg.setMsgId(msgId);
            }
        }

        if (listener != null) {
            listener.onResult(response == null);
        }
    }

    public AutoMsgSendCallback(List<Message> messages, SendResultListener listener) {
        this.messages = messages;
        this.listener = listener;
    }
}
