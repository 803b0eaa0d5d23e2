package com.bytedance.sdk.openadsdk;

import java.util.List;

/** Stand-in for Pangle's TTAdNative (an ad service, not rebuilt): each load answers through the listener's onError. */
public final class TTAdNative {
    TTAdNative() {
    }

    /**
     * Like each load below, this ignores the slot (and here the timeout) and only posts the
     * listener's onError to the main thread, where Pangle would request an ad.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        TTAdSdk.post(() -> listener.onError(TTAdSdk.NO_AD_SERVICE, TTAdSdk.NO_AD_MESSAGE));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        TTAdSdk.post(() -> listener.onError(TTAdSdk.NO_AD_SERVICE, TTAdSdk.NO_AD_MESSAGE));
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        TTAdSdk.post(() -> listener.onError(TTAdSdk.NO_AD_SERVICE, TTAdSdk.NO_AD_MESSAGE));
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        TTAdSdk.post(() -> listener.onError(TTAdSdk.NO_AD_SERVICE, TTAdSdk.NO_AD_MESSAGE));
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
