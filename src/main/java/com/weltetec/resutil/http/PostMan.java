package com.weltetec.resutil.http;

import com.accarunit.slowmotion.cn.R;

import app.common.CommonUtils;
import json.JsonUtil;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Sends bug and export failure reports as JSON to the report server, whose address is the setting
 * R.string.bug_report_server_url (this machine unless changed). The caller's callback gets the reply.
 */
public final class PostMan {
    private static PostMan instance;

    public final OkHttpClient client = new OkHttpClient();

    private PostMan() {
    }

    public static synchronized PostMan getInstance() {
        if (instance == null) {
            instance = new PostMan();
        }
        return instance;
    }

    public void postRequest(Object request, Callback callback) {
        String url = CommonUtils.appContext.getString(R.string.bug_report_server_url);
        RequestBody body = RequestBody.create(JsonUtil.toJson(request), MediaType.parse("application/json;charset=utf-8"));
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }
}
