/*
 * Receives the banner load result from the ad SDK's express-ad loader and passes it to the banner
 * handler reached through the callback. On failure it only clears the handler's loading flag. On
 * success it stores the first ad, clears the flag, attaches listeners bound to the handler and its
 * activity, and starts rendering.
 */
package app.ads2;

import android.app.Activity;
import android.util.Log;

import app.ads.banner.BannerInteractionListener;
import app.ads.banner.BannerLoadListener;
import app.ads.banner.BannerRenderListener;
import app.ads.banner.DislikeListener;
import app.download.EmptyDownloadListener;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public final class BannerAdLoadListener implements TTAdNative.NativeExpressAdListener {

    /**
     * At run time this must be a BannerLoadListener, because both callbacks cast it to reach its
     * handler and any other implementation throws ClassCastException; null skips every handler
     * update.
     */
    public final BannerAdLoader.BannerAdCallback callback;

    public BannerAdLoadListener(BannerAdLoader.BannerAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String message) {
        Log.e("AdmobManager", "onError: " + code + " " + message);
        if (callback != null) {
            ((BannerLoadListener) callback).handler.loading = false;
            Log.e("BannerAdHandler", "onAdLoadFailed: ");
        }
    }

    @Override
    public final void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        Log.e("AdmobManager", "onNativeExpressAdLoad: step1");
        // A null or empty list returns without touching the handler, so its loading flag stays
        // set.
        if (ads == null || ads.size() == 0) {
            return;
        }
        Log.e("AdmobManager", "onNativeExpressAdLoad: step2 ads.size(): " + ads.size());
        TTNativeExpressAd ad = ads.get(0);
        // Carousel interval in milliseconds: 30 * 1000 = 30000, which is thirty seconds.
        ad.setSlideIntervalTime(30 * 1000);
        if (callback != null) {
            BannerLoadListener listener = (BannerLoadListener) callback;
            listener.handler.ad = ad;
            listener.handler.loading = false;
            Log.e("BannerAdHandler", "onAdLoad: ");
            if (listener.handler.ad != null) {
                Activity activity = listener.handler.activity;
                listener.handler.ad.setExpressInteractionListener(new BannerRenderListener(listener.handler, activity));
                listener.handler.ad.setExpressInteractionListener(new BannerInteractionListener(listener.handler, activity));
                listener.handler.ad.setDislikeCallback(activity, new DislikeListener(listener.handler));
                // download-type ad
                if (listener.handler.ad.getInteractionType() == 4) {
                    listener.handler.ad.setDownloadListener(new EmptyDownloadListener());
                }
                // Rendering comes after every listener is attached, so render and interaction
                // results have a receiver.
                listener.handler.ad.render();
            }
        }
    }
}
