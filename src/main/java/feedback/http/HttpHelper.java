package feedback.http;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import httpclient.HttpError;
import httpclient.callback.ResponseCallback;
import json.JsonUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts the feedback and refund requests to the support server: the parameters go as one JSON
 * object, and the answer's body reaches the callback as text, on OkHttp's thread.
 */
public final class HttpHelper {
    public static final HttpHelper instance = new HttpHelper();

    public final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .build();

    public final void request(String url, Map<String, String> params, final ResponseCallback callback) {
        RequestBody body = RequestBody.create(JsonUtil.toJson(params), MediaType.parse("application/json;charset=utf-8"));
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onError(HttpError.RequestError, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback == null) {
                    return;
                }
                // Only a successful answer with a body counts; any other code is a request error.
                if (!response.isSuccessful() || response.body() == null) {
                    callback.onError(HttpError.RequestError, "code " + response.code());
                    return;
                }
                callback.onSuccess(response.body().string());
            }
        });
    }
}
