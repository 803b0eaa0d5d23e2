/*
 * OkHttp callback for the edit activity that only logs, under the activity's tag, which outcome a
 * request had; OkHttp calls these off the main thread, so any UI work added here has to be posted
 * back to it.
 */
package rife.ui;

import android.util.Log;

import com.weltetec.garlator.activity.rife.RifeEditActivity;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

public final class RifeHttpCallback implements Callback {
    public final RifeEditActivity activity;

    public RifeHttpCallback(RifeEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e(activity.TAG, "onFailure: ");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Log.e(activity.TAG, "onResponse: ");
    }
}
