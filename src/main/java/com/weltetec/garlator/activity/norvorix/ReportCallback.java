/*
 * Only logs whether an export-failure report request failed or got a response, without reading the
 * response body.
 */
package com.weltetec.garlator.activity.norvorix;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class ReportCallback implements Callback {

    @Override
    public final void onFailure(Call call, IOException e) {
        Log.e("FrameRateActivity", "onFailure: ");
    }


    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        Log.e("FrameRateActivity", "onResponse: ");

    }
}
