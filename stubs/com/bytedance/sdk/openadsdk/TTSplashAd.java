package com.bytedance.sdk.openadsdk;

import android.view.View;

/** Stand-in for Pangle's TTSplashAd (an ad service, not rebuilt); the stand-in never loads one. */
public interface TTSplashAd {
    View getSplashView();

    void setSplashInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
