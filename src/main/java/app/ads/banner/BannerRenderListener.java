/*
 * Render and interaction callbacks for an express banner. A successful render posts a TaskRunnable
 * with the handler, the rendered view and code 16 onto the UI thread of the handler's activity;
 * failure, show and click are only logged.
 */
package app.ads.banner;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import app.tasks2.TaskRunnable;

public final class BannerRenderListener implements TTNativeExpressAd.ExpressAdInteractionListener {

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Log.e("BannerAdHandler", "render suc:" + activity.toString());

        if (handler.activity != null) {
            // runOnUiThread moves the task to the main thread, whatever thread the callback
            // arrived on.
            handler.activity.runOnUiThread(new TaskRunnable(handler, view, 16));
        }
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        // Only the current time is logged; the failure message and code are not.
        Log.e("BannerAdHandler", "render fail:" + System.currentTimeMillis());
    }

    @Override
    public void onAdShow(View view, int type) {
        Log.e("BannerAdHandler", "onAdShow: ");
    }

    @Override
    public void onAdClicked(View view, int type) {
        Log.e("BannerAdHandler", "onAdClicked: ");
    }

    public final BannerAdHandler handler;
    public final Activity activity;
    
    public BannerRenderListener(BannerAdHandler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }
}
