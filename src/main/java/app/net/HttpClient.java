/*
 * Sends app requests through one OkHttpClient with 120-second connect, read and write timeouts,
 * shared through Holder.INSTANCE. getWithParams appends URL-encoded query parameters and issues a
 * GET. postJson serializes an object to JSON, encrypts it with CryptoUtil and posts it as a
 * multipart form part to a fixed base URL plus the action path. Both methods enqueue the call, so
 * the Callback runs on OkHttp's dispatcher thread rather than the caller's.
 */
package app.net;

import android.text.TextUtils;

import app.speed.update.ClipSpeedUpdater;

import crypto.CryptoUtil;

import json.JsonUtil;

import gammamath.Strings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class HttpClient {
    /**
     * The JVM creates INSTANCE when Holder is first accessed, not when HttpClient itself is
     * loaded.
     */
    public static final class Holder {
        public static HttpClient INSTANCE = new HttpClient();
    }

    public OkHttpClient client;

    public HttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(120L, unit);
        builder.readTimeout(120L, unit);
        builder.writeTimeout(120L, unit);
        client = builder.build();
    }

    /**
     * Each entry is appended as &key=value. For example, a base URL with entries a=1 and b="x y"
     * becomes base?&a=1&b=x+y, in the map's iteration order. Values are encoded; keys are appended
     * as given.
     */
    public final void getWithParams(String actionUrl, Map<String, String> paramsMap,
                                    Callback callback) {

        // Make sure the query part starts before parameters are appended
        if (actionUrl.indexOf("?") < 0) {
            actionUrl = Strings.concat(actionUrl, "?");
        }

        StringBuilder tempParams = new StringBuilder(actionUrl);
        for (String key : paramsMap.keySet()) {
            try {
                tempParams.append("&");
                tempParams.append(key);
                tempParams.append("=");
                tempParams.append(URLEncoder.encode(paramsMap.get(key), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported by Java, so this branch is not expected to run.
                e.printStackTrace();
            }
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(tempParams.toString());
        Request request = requestBuilder.build();

        okhttp3.Call call = client.newCall(request);
        call.enqueue(callback);
    }

    /**
     * When serialization or encryption yields null or empty text, nothing is sent and callback
     * hears of it through onFailure, on the calling thread.
     */
    public final void postJson(String action, Object obj, Callback callback) {
        String json = JsonUtil.toJson(obj);
        String encode = TextUtils.isEmpty(json) ? null : CryptoUtil.encrypt(json, ClipSpeedUpdater.KEY);
        String actionUrl = Strings.concat("https://payment.service.example/app/", action);
        if (TextUtils.isEmpty(encode)) {
            // A Call is built for the URL only so that onFailure receives one; that call is never
            // executed.
            callback.onFailure(client.newCall(new Request.Builder().url(actionUrl).build()),
                    new IOException("no request body for " + action));
            return;
        }
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        // The null media type leaves the part without a Content-Type, and the encrypted text forms
        // the whole body of the part.
        bodyBuilder.addPart(RequestBody.create(encode, null));
        MultipartBody requestBody = bodyBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(actionUrl);
        requestBuilder.addHeader("X-App-Edition", "2");
        requestBuilder.addHeader("X-OS", "a");
        requestBuilder.method("POST", requestBody);
        Request request = requestBuilder.build();

        okhttp3.Call call = client.newCall(request);
        call.enqueue(callback);
    }
}
