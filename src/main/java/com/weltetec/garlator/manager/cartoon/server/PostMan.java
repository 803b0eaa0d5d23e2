/*
 * Sends asynchronous POST requests to the cartoon server through one shared OkHttpClient. Callers
 * take the single instance from InstanceHolder, call post with a relative path, a JSON string and
 * a token, and get the outcome on their okhttp Callback.
 */
package com.weltetec.garlator.manager.cartoon.server;

import com.accarunit.slowmotion.cn.R;

import gammamath.AppContext;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import app.server.HttpClientFactory;

public class PostMan {

    /**
     * The nested holder creates the PostMan only when InstanceHolder is first used.
     */
    public static final class InstanceHolder {
        public static PostMan instance = new PostMan();
    }

    /**
     * WxBillingManager.getServerTime also uses this client directly for a plain GET.
     */
    public OkHttpClient client = HttpClientFactory.createClient();

    private PostMan() {
    }

    public final void post(String urlStr, String jsonStr, String uuid, Callback responseCallBack) {

        MultipartBody.Builder b = new MultipartBody.Builder();
        b.setType(MultipartBody.FORM);
        // With a null media type the single form part carries no Content-Type of its own.
        b.addPart(RequestBody.create(jsonStr, null));
        MultipartBody body = b.build();

        Request.Builder request = new Request.Builder();
        // urlStr is appended to the cartoon server's address (the setting R.string.cartoon_server_url,
        // ending in "/"), so pass a relative path without a leading slash.
        request.url(AppContext.context.getString(R.string.cartoon_server_url) + urlStr);
        request.addHeader("X-Auth-Token", uuid);
        request.addHeader("X-OS", "a");
        request.method("POST", body);

        // enqueue returns at once, and the callback runs on an okhttp worker thread, not the
        // caller's.
        client.newCall(request.build()).enqueue(responseCallBack);
    }

}
