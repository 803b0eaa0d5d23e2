/*
 * Turns the end of a shown splash ad, whether skipped or run to its full time, into one
 * onSplashAdClosed call on the manager's callback; clicks and impressions are received but
 * ignored.
 */
package app.ad.splash;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.weltetec.garlator.activity.SplashActivity.SplashAdCallback;

public final class SplashInteractionListener implements TTSplashAd.AdInteractionListener
{
    public final AppOpenAdManager manager;
        
    @Override
    public final void onAdClicked(final View view, final int n) {
    }
    
    @Override
    public final void onAdShow(final View view, final int n) {
    }
    
    @Override
    public final void onAdSkip() {
        // As in the load listener, the callback is cast to SplashActivity.SplashAdCallback, and
        // with a null callback the close goes unreported.
        final AppOpenAdManager.SplashCallback callback = this.manager.callback;
        if (callback != null) {
            ((SplashAdCallback)callback).onSplashAdClosed();
        }
    }
    
    @Override
    public final void onAdTimeOver() {
        final AppOpenAdManager.SplashCallback callback = this.manager.callback;
        if (callback != null) {
            ((SplashAdCallback)callback).onSplashAdClosed();
        }
    }
    
    public SplashInteractionListener(final AppOpenAdManager manager) {
        super();
        this.manager = manager;
    }
}
