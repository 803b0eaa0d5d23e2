/*
 * Parses a list of keyword replies and passes it to a KeywordReplyHandler, which the listener must
 * be. A network error reports (true, null).
 */
package feedback.message.callback;

import app.effect.base.Effect;
import com.prilaren.feedback.http.response.KeywordReply;
import json.JsonUtil;
import httpclient.HttpError;
import httpclient.callback.ResponseCallback;

import java.util.List;

public final class KeywordReplyCallback implements ResponseCallback {
    public final Effect listener;

    @Override
    public final void onError(HttpError error, String errMessage) {
        if (listener != null) {
            ((KeywordReplyHandler) listener).onKeywordRepliesLoaded(true, null);
        }
    }

    @Override
    public final void onSuccess(String body) {
        List<KeywordReply> replies = null;
        try {
            replies = JsonUtil.fromJsonType(body, new KeywordReplyListType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The error flag checks only for a null body, so a body that fails to parse arrives as
        // (false, null), which the handler treats as a success that adds nothing.
        if (listener != null) {
            ((KeywordReplyHandler) listener).onKeywordRepliesLoaded(body == null, replies);
        }
    }

    public KeywordReplyCallback(Effect listener) {
        this.listener = listener;
    }
}
