package rife.ui;

import android.util.Log;

import com.weltetec.garlator.activity.rife.RifeEditActivity;

import java.io.IOException;

import mj.b0_2;
import mj.d_2;
import mj.e_2;

/**
 * Both outcomes are only logged; the call, the error and the response are not used.
 */
public final class RifeHttpCallback implements e_2 {
    public final RifeEditActivity activity;

    public RifeHttpCallback(RifeEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(d_2 call, IOException e) {
        Log.e(activity.TAG, "onFailure: ");
    }

    @Override
    public void onResponse(d_2 call, b0_2 response) throws IOException {
        Log.e(activity.TAG, "onResponse: ");
    }
}
