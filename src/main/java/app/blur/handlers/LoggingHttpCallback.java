package app.blur.handlers;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Both callbacks only log a fixed message; the exception and the response are not inspected.
 */
public final class LoggingHttpCallback implements Callback {
    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("AdavncedLiveActivity", "onFailure: ");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Log.e("AdavncedLiveActivity", "onResponse: ");
    }
}
