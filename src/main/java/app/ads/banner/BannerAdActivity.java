/*
 * Each resume of this activity restarts a banner load when needed. A BannerAdHandler is created
 * once. A request is made only if the AdManager is initialized, the handler found its container
 * view, no load is pending and no ad is held. The request goes through the shared BannerAdLoader
 * singleton, which lazily creates the ad native object and asks for one 310x50 express banner,
 * with the handler wrapped in a BannerLoadListener. onDestroy destroys any held ad.
 */
package app.ads.banner;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import app.ads.AdManager;
import app.ads2.BannerAdLoader;
import app.ads2.BannerAdLoadListener;

public class BannerAdActivity extends FragmentActivity {

    private BannerAdHandler admobBannerHandler;
    /**
     * Gates creation of the handler; once created, the handler is kept across resumes.
     */
    private boolean showAdBanner = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

        if (showAdBanner && admobBannerHandler == null) {
            admobBannerHandler = new BannerAdHandler(this);

        }
        if (admobBannerHandler != null) {
            if (!AdManager.INSTANCE.initialized) {
                Log.e("BannerAdHandler", "AdManager没有完成初始化");
            } else if (admobBannerHandler.container == null) {
                Log.e("BannerAdHandler", "R.id.layout_admob_banner_ad为空!");
            } else if (!admobBannerHandler.loading && admobBannerHandler.ad == null) {
                // Set before the request so a second resume while it is pending does not issue
                // another one.
                admobBannerHandler.loading = true;
                if (BannerAdLoader.instance == null) {
                    BannerAdLoader.instance = new BannerAdLoader();
                }
                BannerAdLoader manager = BannerAdLoader.instance;
                Activity activity = admobBannerHandler.activity;
                BannerLoadListener listener = new BannerLoadListener(admobBannerHandler);
                String codeId = manager.codeId;
                // With an empty or null code id no request is made.
                if (!TextUtils.isEmpty(codeId)) {
                    manager.codeId = codeId;
                    // Created once per loader, from the first activity that reaches this point.
                    if (manager.adLoader == null) {
                        manager.adLoader = TTAdSdk.getAdManager().createAdNative(activity);
                    }
                    AdSlot slot = new AdSlot.Builder().setCodeId(codeId).setAdCount(1)
                            .setExpressViewAcceptedSize(310.0F, 50.0F).build();
                    Log.e("AdmobManager", "loadExpressAd: step 2");
                    manager.adLoader.loadBannerExpressAd(slot, new BannerAdLoadListener(listener));
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (admobBannerHandler != null && admobBannerHandler.ad != null) {
            admobBannerHandler.ad.destroy();
            admobBannerHandler.ad = null;
        }
        super.onDestroy();
    }
}
