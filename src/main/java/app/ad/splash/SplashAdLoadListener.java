/*
 * Receives splash-ad load results from the ad SDK and passes them to the SplashActivity behind the
 * manager's callback. A loaded ad is stored on the manager and given a SplashInteractionListener
 * before the activity hears of it, while errors and timeouts are both reported as failure. Each
 * handler reads manager.callback when its event arrives, so setting or clearing that field changes
 * who is told.
 */
package app.ad.splash;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.weltetec.garlator.activity.SplashActivity;
import com.weltetec.garlator.activity.SplashActivity.SplashAdCallback;

public final class SplashAdLoadListener implements TTAdNative.SplashAdListener
{
    public final AppOpenAdManager manager;
    
    @Override
    public final void onError(final int n, final String s) {
        final AppOpenAdManager.SplashCallback callback = this.manager.callback;
        if (callback != null) {
            // The callback must be a SplashActivity.SplashAdCallback, or this cast throws
            // ClassCastException. Without a callback, the error is only logged.
            final SplashActivity activity = ((SplashAdCallback)callback).this$0;
            int state = SplashActivity.splashState;
            activity.onSplashAdFailed();
        }
        Log.e("AppOpenAdManager", "onError: code: " + n + "  message: " + s);
    }
    
    @Override
    public final void onSplashAdLoad(final TTSplashAd splashAd) {
        // A null ad is dropped: nothing is stored and the activity is not told, so it hears
        // neither success nor failure.
        if (splashAd == null) {
            return;
        }
        // Stored before the callback runs, so the activity can already read manager.splashAd when
        // onSplashAdLoaded fires.
        this.manager.splashAd = splashAd;
        splashAd.setSplashInteractionListener(new SplashInteractionListener(this.manager));
        final AppOpenAdManager.SplashCallback callback = this.manager.callback;
        if (callback != null) {
            final SplashActivity activity = ((SplashAdCallback)callback).this$0;
            int state = SplashActivity.splashState;
            activity.onSplashAdLoaded(splashAd);
        }
    }
    
    @Override
    public final void onTimeout() {
        // A timeout is reported as a plain failure, without the log line that onError writes.
        final AppOpenAdManager.SplashCallback callback = this.manager.callback;
        if (callback != null) {
            final SplashActivity activity = ((SplashAdCallback)callback).this$0;
            int state = SplashActivity.splashState;
            activity.onSplashAdFailed();
        }
    }
    
    public SplashAdLoadListener(final AppOpenAdManager manager) {
        super();
        this.manager = manager;
    }
}
