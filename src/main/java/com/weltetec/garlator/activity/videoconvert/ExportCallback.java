/*
 * Receives the outcome of an OkHttp request and only writes a log line under a fixed tag, for both
 * failure and response, without reading the response.
 */
package com.weltetec.garlator.activity.videoconvert;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class ExportCallback implements Callback {
    @Override
    public final void onFailure(Call call, IOException e) {
        Log.e("OfFrameTestActivity", "onFailure: ");
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        Log.e("OfFrameTestActivity", "onResponse: ");
    }
}
