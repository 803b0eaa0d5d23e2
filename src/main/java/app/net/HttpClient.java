package app.net;

import android.text.TextUtils;

import app.speed.update.ClipSpeedUpdater;

import crypto.CipherUtil;

import json.JsonUtil;

import gammamath.Strings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mj.e_2;
import mj.v;
import mj.w_2;
import mj.y_2;

/**
 * Shared instance through Holder.INSTANCE, which the JVM creates when Holder is first initialized.
 */
public final class HttpClient {
    public static final class Holder {
        public static HttpClient INSTANCE = new HttpClient();
    }

    public w_2 client;

    public HttpClient() {
        w_2.a_2 builder = new w_2().b();
        TimeUnit unit = TimeUnit.SECONDS;
        // The builder gets three 120-second timeouts before the client is built from it.
        builder.a(120L, unit);
        builder.b(120L, unit);
        builder.c(120L, unit);
        client = new w_2(builder);
    }

    public final void getWithParams(String actionUrl, Map<String, String> paramsMap,
                                    e_2 callback) {

        // Make sure the query part starts before parameters are appended
        if (actionUrl.indexOf("?") < 0) {
            actionUrl = Strings.concat(actionUrl, "?");
        }

        StringBuilder tempParams = new StringBuilder(actionUrl);
        for (String key : paramsMap.keySet()) {
            try {
                // Every pair, including the first, is preceded by "&", so the URL reads
                // "...?&key=value". Only values are UTF-8 encoded; keys are appended as given.
                tempParams.append("&");
                tempParams.append(key);
                tempParams.append("=");
                tempParams.append(URLEncoder.encode(paramsMap.get(key), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        y_2.a_2 requestBuilder = new y_2.a_2();
        requestBuilder.g(tempParams.toString());
        y_2 request = requestBuilder.b();

        qj.e_2 call = new qj.e_2(client, request, false);
        call.W(callback);
    }

    /**
     * Returns without calling callback when serialization or encryption yields null or empty text.
     * The caller then never hears back.
     */
    public final void postJson(String action, Object obj, e_2 callback) {
        String json = JsonUtil.toJson(obj);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // The body sent is the encrypted JSON text, not the plain JSON.
        String encode = CipherUtil.encrypt(json, ClipSpeedUpdater.KEY);
        if (TextUtils.isEmpty(encode)) {
            return;
        }
        String actionUrl = Strings.concat("https://payment.service.example/app/", action);
        v.a_2 bodyBuilder = new v.a_2();
        bodyBuilder.d(v.g);
        bodyBuilder.a(encode);
        v requestBody = bodyBuilder.c();
        y_2.a_2 requestBuilder = new y_2.a_2();
        requestBuilder.g(actionUrl);
        requestBuilder.d("X-App-Edition", "2");
        requestBuilder.d("X-OS", "a");
        requestBuilder.e("POST", requestBody);
        y_2 request = requestBuilder.b();

        qj.e_2 call = new qj.e_2(client, request, false);
        call.W(callback);
    }
}
