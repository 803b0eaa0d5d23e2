/*
 * Stores messages fetched from the server and hands them to the listener, which must be a
 * MessageManager.LoadCallback. Each fetched message is marked TEXT and saved only if no local row
 * has its msgid. The whole list is then reversed and delivered with error false, while a network
 * error or a failed parse reports (true, null).
 */
package feedback.message.callback;

import app.effect.base.MessageLoadListener;
import com.prilaren.feedback.http.response.MsgLoadResponse;
import com.prilaren.feedback.message.Message;
import com.prilaren.feedback.message.MessageManager.LoadCallback;
import com.prilaren.feedback.message.MessageStore;
import com.prilaren.feedback.message.MessageType;
import httpclient.HttpError;
import httpclient.callback.ResponseCallback;
import json.JsonUtil;

import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

public final class MessageLoadCallback implements ResponseCallback {
    public final MessageStore messageStore = MessageStore.Holder.INSTANCE;
    public final MessageLoadListener listener;

    @Override
    public final void onError(HttpError error, String errMessage) {
        if (listener != null) {
            ((LoadCallback) listener).onMessagesLoaded(true, null);
        }
    }

    @Override
    public final void onSuccess(String body) {
        List<Message> msgs;
        try {
            // If fromJson returns null, reading msgs throws a NullPointerException, which this
            // catch also turns into an error report and an early return.
            msgs = JsonUtil.fromJson(body, MsgLoadResponse.class).msgs;
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                ((LoadCallback) listener).onMessagesLoaded(true, null);
            }
            return;
        }

        for (int i = 0; i < msgs.size(); i++) {
            Message msg = msgs.get(i);

            msg.setType(MessageType.TEXT);

            // Only store messages that are not in the local database yet
            List<Message> stored = DataSupport.where("msgid=?", String.valueOf(msg.getMsgId())).find(Message.class);
            Message exMessage = stored != null && stored.size() > 0 ? stored.get(0) : null;
            if (exMessage == null) {
                msg.save();
            }
        }
        // Reversal happens after saving, so rows are written in server order while the listener
        // sees [c, b, a] for [a, b, c].
        Collections.reverse(msgs);

        if (listener != null) {
            ((LoadCallback) listener).onMessagesLoaded(false, msgs);
        }
    }

    public MessageLoadCallback(MessageLoadListener listener) {
        this.listener = listener;
    }
}
