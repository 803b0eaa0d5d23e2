/*
 * Loads and caches one full-screen video ad through TTAdSdk. loadAd builds an ad slot for the
 * given slot id and starts an asynchronous load. Only the callback that receives the cached ad
 * stores it in fullScreenAd, and while that field is set, later loadAd calls do nothing.
 * ScreenAdListener clears the field when the ad shows, which lets the next load go through.
 */
package app.ad;

import android.content.Context;
import android.util.Log;

import app.speed.update.AppUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public final class ScreenAdManager {
    public static ScreenAdManager shared;
    public String slotId;
    public Callback closeListener;
    public TTFullScreenVideoAd fullScreenAd;
    public TTAdNative adNative;

    public final void loadAd(Context context, String slotId) {
        // An ad that is cached but not yet shown is kept, so the call is a no-op.
        if (this.fullScreenAd != null) {
            return;
        }
        // slotId is saved so that ScreenAdListener can reload the same slot after a show.
        this.slotId = slotId;
        this.adNative = TTAdSdk.getAdManager().createAdNative(context);
        AppUtils.pxToDp(AppUtils.getScreenWidth());
        AppUtils.pxToDp(AppUtils.getRealScreenHeight());
        AdSlot build = new AdSlot.Builder().setCodeId(slotId).setExpressViewAcceptedSize(500.0f, 500.0f).setSupportDeepLink(true).setOrientation(2).build();
        this.adNative.loadFullScreenVideoAd(build, new TTAdNative.FullScreenVideoAdListener() {

            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                Log.e("ScreenAdManager", "onFullScreenVideoAdLoad: ");
            }

            public void onFullScreenVideoCached() {
                Log.e("ScreenAdManager", "onFullScreenVideoCached: ");
            }

            public void onError(int code, String message) {
                Log.e("ScreenAdManager", "onError: " + code + " " + message);
            }

            // Only this overload fills the cache; the load callback and the no-argument cached
            // callback only log.
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Log.e("ScreenAdManager", "onFullScreenVideoCached: ");
                ScreenAdManager.this.fullScreenAd = ad;
            }
        });
    }

}
