package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Pangle ad SDK (TTAdSdk), an ad service that is not rebuilt: initialising answers through the
 * caller's fail callback and every ad load through the caller's onError, on the main thread. No ad is shown.
 */
public final class TTAdSdk {
    static final int NO_AD_SERVICE = 40000;
    static final String NO_AD_MESSAGE = "ad service not available";

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        if (callback != null) {
            post(() -> callback.fail(NO_AD_SERVICE, NO_AD_MESSAGE));
        }
    }

    /** Answers on the main thread, as the SDK does. */
    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static void updateAdConfig(TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }
}
