/*
 * Reports whether the bout-end request reached the server, without reading the body. Unlike the
 * send callbacks, the flag here is true on success and false on error, and the listener must be a
 * SendBoutEndListener.
 */
package feedback.message.callback;

import android.util.Log;

import app.effect.base.BoutEndListener;
import com.prilaren.feedback.message.MessageManager.SendBoutEndListener;
import httpclient.HttpError;
import httpclient.callback.ResponseCallback;

public final class BoutEndCallback implements ResponseCallback {
    public final BoutEndListener listener;

    @Override
    public final void onError(HttpError error, String errMessage) {
        Log.e("MessageManager", "sendBoutEnd error");
        if (listener != null) {
            ((SendBoutEndListener) listener).onBoutEnd(false);
        }
    }

    @Override
    public final void onSuccess(String body) {
        if (listener != null) {
            ((SendBoutEndListener) listener).onBoutEnd(true);
        }
    }

    public BoutEndCallback(BoutEndListener listener) {
        this.listener = listener;
    }
}
