/*
 * Parses the auto-reply load response into an AutoReplyResponse and hands it to the listener,
 * which must be an AutoReplyHandler or the cast throws. The first argument is an error flag, and a
 * network error passes true with null data.
 */
package feedback.message.callback;

import android.util.Log;

import app.effect.base.AutoReplyListener;
import com.prilaren.feedback.http.response.AutoReplyResponse;
import com.prilaren.feedback.message.AutoReplyHandler;
import httpclient.HttpError;
import httpclient.callback.ResponseCallback;
import json.JsonUtil;

public final class AutoReplyCallback implements ResponseCallback {
    public final AutoReplyListener listener;

    @Override
    public final void onError(HttpError error, String errMessage) {
        Log.e("MessageManager", "loadAutoReplayMessages err=" + errMessage);

        if (listener != null) {
            ((AutoReplyHandler) listener).onAutoReplyLoaded(true, null);
        }
    }

    @Override
    public final void onSuccess(String body) {
        AutoReplyResponse response = null;
        try {
            response = JsonUtil.fromJson(body, AutoReplyResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A parse failure leaves response null, so the handler gets (true, null), the same as for
        // a network error.
        if (listener != null) {
            ((AutoReplyHandler) listener).onAutoReplyLoaded(response == null, response);
        }
    }

    public AutoReplyCallback(AutoReplyListener listener) {
        this.listener = listener;
    }
}
