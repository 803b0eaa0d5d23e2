package com.weltetec.garlator.manager.cartoon.server;

import mj.e_2;
import mj.v;
import mj.w_2;
import mj.y_2;
import app.server.HttpClientFactory;

public class PostMan {

    public static final class InstanceHolder {
        public static PostMan instance = new PostMan();
    }

    public w_2 client = HttpClientFactory.createClient();

    private PostMan() {
    }

    public final void post(String urlStr, String jsonStr, String uuid, e_2 responseCallBack) {

        v.a_2 b = new v.a_2();
        b.d(v.g);
        b.a(jsonStr);
        v body = b.c();

        y_2.a_2 request = new y_2.a_2();
        // urlStr is appended to a base ending in "/", so pass a relative path without a leading
        // slash.
        request.g("https://appinference-distribute2.api.example/" + urlStr);
        // The caller's uuid is sent as X-Auth-Token.
        request.d("X-Auth-Token", uuid);
        request.d("X-OS", "a");
        request.e("POST", body);

        new qj.e_2(client, request.b(), false).W(responseCallBack);
    }

}
