/*
 * Handles the server reply to one sent message: a parsed reply gives the message its server msgId
 * and saves it locally, and the listener then gets true for failure.
 */
package feedback.message.callback;

import app.effect.base.SendResultListener;
import com.prilaren.feedback.http.response.MsgSendResponse;
import com.prilaren.feedback.message.Message;
import httpclient.HttpError;
import httpclient.callback.ResponseCallback;
import json.JsonUtil;

public final class MsgSendCallback implements ResponseCallback {
    public final SendResultListener listener;
    public final Message message;

    @Override
    public final void onError(HttpError error, String errMessage) {
        if (listener != null) {
            listener.onResult(true);
        }
    }

    @Override
    public final void onSuccess(String body) {
        MsgSendResponse response = null;
        try {
            response = JsonUtil.fromJson(body, MsgSendResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a parsed response saves the message, so after a network error or a bad body the
        // message keeps its old id and is not written here.
        if (response != null) {
            this.message.setMsgId(response.msgId);
            this.message.save();
        }

        if (listener != null) {
            listener.onResult(response == null);
        }
    }

    public MsgSendCallback(Message message, SendResultListener listener) {
        this.message = message;
        this.listener = listener;
    }
}
