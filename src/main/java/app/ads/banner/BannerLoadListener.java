package app.ads.banner;

import app.ads2.AdmobManager;

/**
 * Holds the BannerAdHandler that a banner load request from BannerAdActivity reports back to.
 */
public final class BannerLoadListener implements AdmobManager.BannerAdCallback {

    public final BannerAdHandler handler;
    
    public BannerLoadListener(BannerAdHandler handler) {
        this.handler = handler;
    }
}
