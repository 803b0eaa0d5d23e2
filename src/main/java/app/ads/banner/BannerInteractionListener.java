/*
 * Logs each interaction callback of an express banner ad. On a successful render it posts a
 * TaskRunnable carrying the handler, the rendered view and the code 16 to the UI thread of the
 * handler's activity, and skips this when that activity is null.
 */
package app.ads.banner;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import app.tasks2.TaskRunnable;

public final class BannerInteractionListener implements TTNativeExpressAd.AdInteractionListener {

    @Override
    public void onAdClicked(View view, int type) {
        Log.e("BannerAdHandler", "onAdClicked: ");
    }

    @Override
    public void onAdShow(View view, int type) {
        Log.e("BannerAdHandler", "onAdShow: ");
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        // Logs the activity passed to the constructor, which may differ from the handler's
        // activity used below.
        Log.e("BannerAdHandler", "onRenderSuccess: " + activity.toString());

        if (handler.activity != null) {
            handler.activity.runOnUiThread(new TaskRunnable(handler, view, 16));
        }
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        Log.e("BannerAdHandler", "onRenderFail: " + msg + " " + code);
    }

    @Override
    public void onAdDismiss() {
        Log.e("BannerAdHandler", "onAdDismiss: ");
    }

    public final BannerAdHandler handler;
    public final Activity activity;

    public BannerInteractionListener(BannerAdHandler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }
}
