/*
 * Reacts to full-screen video ad events for a ScreenAdManager. When an ad shows, it drops the
 * manager's cached ad and asks the manager to load another for the same slot. When the ad closes,
 * it calls the manager's close callback if one is set. The other events are only logged.
 */
package app.ad;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public final class ScreenAdListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    public final ScreenAdManager manager;
    public final Context context;

    public ScreenAdListener(ScreenAdManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public final void onAdShow() {
        Log.e("ScreenAdManager", "onAdShow: ");
        // The cache is cleared first because loadAd returns at once while fullScreenAd is set.
        this.manager.fullScreenAd = null;
        this.manager.loadAd(this.context, this.manager.slotId);
    }

    @Override
    public final void onAdVideoBarClick() {
        Log.e("ScreenAdManager", "onAdVideoBarClick: ");
    }

    @Override
    public final void onAdClose() {
        Log.e("ScreenAdManager", "onAdClose: ");
        Callback callback = this.manager.closeListener;
        if (callback != null) {
            callback.onAdClosed();
        }
    }

    @Override
    public final void onVideoComplete() {
        Log.e("ScreenAdManager", "onVideoComplete: ");
    }

    @Override
    public final void onSkippedVideo() {
        Log.e("ScreenAdManager", "onSkippedVideo: ");
    }
}
