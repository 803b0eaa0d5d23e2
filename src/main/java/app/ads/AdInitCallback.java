/*
 * Receives the ad SDK's initialization result and records it in the shared AdManager's initialized
 * flag, which AdManager.showRewardAd checks before showing anything. On failure it only clears the
 * flag. On success it requests a splash ad, gives the banner loader its code id, preloads the
 * full-screen video and reward ads, and then sets the flag. BannerAdLoader.instance and
 * ScreenAdManager.shared are created here if they do not exist yet, so later callers reuse the
 * same objects.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.Objects;

import app.ad.splash.AppOpenAdManager;
import app.ad.splash.SplashAdLoadListener;
import app.ad.ScreenAdManager;
import ad.reward.RewardAdManager;
import app.ads2.BannerAdLoader;
import app.shader.ShaderHolder;
import app.speed.update.AppUtils;

public final class AdInitCallback implements TTAdSdk.InitCallback {

    /**
     * Same singleton that showRewardAd reads, so the flags written below are visible there.
     */
    public final AdManager adManager = AdManager.INSTANCE;
    public final Context context;
    public final ShaderHolder listener;

    public AdInitCallback(Context context, ShaderHolder listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void fail(int i, String s) {
        Log.e("AdManager", "fail:  code = " + i + " msg = " + s);
        // With the flag false, showRewardAd calls onAdClosed right away and returns false.
        adManager.initialized = false;
    }

    @Override
    public final void success() {
        Log.e("AdManager", "success: ");

        // 开屏广告
        AppOpenAdManager appOpenAdManager = AppOpenAdManager.getInstance();
        // Throws NullPointerException before any load starts if the holder passed to the
        // constructor was null.
        Objects.requireNonNull(listener);
        if (!TextUtils.isEmpty("SPLASH_CODE_ID_PLACEHOLDER")) {
            // An adNative created earlier is reused rather than replaced.
            if (appOpenAdManager.adNative == null) {
                appOpenAdManager.adNative = TTAdSdk.getAdManager().createAdNative(context);
            }
            // Screen pixels are converted to dp so the splash express view is requested at
            // full-screen size.
            float splashWidthDp = AppUtils.px2dp(AppUtils.getScreenWidth());
            float splashHeightDp = AppUtils.px2dp(AppUtils.getScreenHeight());
            AdSlot slot = new AdSlot.Builder()
                    .setCodeId("SPLASH_CODE_ID_PLACEHOLDER")
                    .setExpressViewAcceptedSize(splashWidthDp, splashHeightDp)
                    .build();
            // 3500 is the load timeout in milliseconds. Results go to a SplashAdLoadListener that
            // holds appOpenAdManager.
            appOpenAdManager.adNative.loadSplashAd(slot, new SplashAdLoadListener(appOpenAdManager), 3500);
        }

        if (BannerAdLoader.instance == null) {
            BannerAdLoader.instance = new BannerAdLoader();
        }
        BannerAdLoader handler = BannerAdLoader.instance;
        Objects.requireNonNull(listener);
        // The banner only receives its code id here; nothing is loaded for it.
        handler.codeId = "CODE_ID_PLACEHOLDER_1";

        if (ScreenAdManager.shared == null) {
            ScreenAdManager.shared = new ScreenAdManager();
        }
        ScreenAdManager screenAdManager = ScreenAdManager.shared;
        Objects.requireNonNull(listener);
        // Preloads the full-screen video so showRewardAd can find shared.fullScreenAd ready.
        screenAdManager.loadAd(context, "CODE_ID_PLACEHOLDER_2");

        RewardAdManager rewardAdManager = RewardAdManager.getInstance();
        Objects.requireNonNull(listener);
        rewardAdManager.loadAd(context, "CODE_ID_PLACEHOLDER_3");

        // Set last, so if any step above throws, the flag keeps its previous value.
        adManager.initialized = true;
    }
}
