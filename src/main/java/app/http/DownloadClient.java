package app.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import httpclient.HttpError;
import httpclient.callback.ResponseCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a url with GET and hands its body to the callback as text, on OkHttp's thread.
 */
public final class DownloadClient {
    public static final DownloadClient instance = new DownloadClient();
    public final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .build();

    public final void request(String url, ResponseCallback callback) {
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(HttpError.RequestError, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A body is read only from a successful answer; any other code is an error.
                if (!response.isSuccessful() || response.body() == null) {
                    callback.onError(HttpError.RequestError, "code " + response.code());
                    return;
                }
                callback.onSuccess(response.body().string());
            }
        });
    }
}
