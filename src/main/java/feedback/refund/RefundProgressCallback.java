package feedback.refund;

import com.prilaren.feedback.http.response.ListRefundProgressResponse;

import callback.ResultCallback;
import httpclient.HttpError;
import httpclient.callback.ResponseCallback;
import json.JsonUtil;

/**
 * Hands the parsed refund list on; a failed request or an unreadable answer hands on null.
 */
public final class RefundProgressCallback implements ResponseCallback {
    public final ResultCallback callback;

    public RefundProgressCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String body) {
        callback.onResult(JsonUtil.fromJson(body, ListRefundProgressResponse.class));
    }

    @Override
    public void onError(HttpError error, String errorMsg) {
        callback.onResult(null);
    }
}
