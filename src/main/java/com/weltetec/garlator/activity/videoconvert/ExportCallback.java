package com.weltetec.garlator.activity.videoconvert;

import android.util.Log;

import java.io.IOException;

import mj.Call;
import mj.Callback;
import mj.Response;

/**
 * Fire-and-forget report callback. Success and failure are only logged, and nothing is retried.
 */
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
