/*
 * Keeps a single shared, lazily created manager whose public fields hold the loaded splash ad, the
 * ad loader and the callback that the splash listeners read.
 */
package app.ad.splash;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

public final class AppOpenAdManager
{
    public static AppOpenAdManager instance;
    public TTSplashAd splashAd;
    public TTAdNative adNative;
    public SplashCallback callback;
    
    public static AppOpenAdManager getInstance() {
        if (AppOpenAdManager.instance == null) {
            AppOpenAdManager.instance = new AppOpenAdManager();
        }
        return AppOpenAdManager.instance;
    }
    
    public interface SplashCallback
    {
    }
}
