/*
 * OkHttp callback that only writes a log line on failure or on response; neither the exception nor
 * the response is read.
 */
package app.videoconvert;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class HttpLogCallback implements Callback {
    @Override
    public final void onFailure(Call call, IOException e) {
        Log.e("OfFrameTestActivity", "onFailure: ");
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        Log.e("OfFrameTestActivity", "onResponse: " );
    }
}
