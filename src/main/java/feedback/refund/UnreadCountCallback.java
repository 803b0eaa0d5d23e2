package feedback.refund;

import com.fasterxml.jackson.databind.JsonNode;

import callback.ResultCallback;
import httpclient.HttpError;
import httpclient.callback.ResponseCallback;
import json.JsonUtil;

/**
 * Hands the number of unread refund replies on as an Integer: the answer is the number itself or
 * an object with "unreadCount". A failed or unreadable answer hands nothing on.
 */
public final class UnreadCountCallback implements ResponseCallback {
    public final ResultCallback hook;

    public UnreadCountCallback(ResultCallback hook) {
        this.hook = hook;
    }

    @Override
    public void onSuccess(String body) {
        JsonNode root = JsonUtil.fromJson(body, JsonNode.class);
        if (root == null) {
            return;
        }
        JsonNode count = root.isNumber() ? root : root.get("unreadCount");
        if (count != null && count.isNumber()) {
            hook.onResult(count.asInt());
        }
    }

    @Override
    public void onError(HttpError error, String errorMsg) {
    }
}
