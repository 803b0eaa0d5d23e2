/*
 * Wraps a banner handler as a BannerAdLoader callback, holding it for the loader's results.
 */
package app.ads.banner;

import app.ads2.BannerAdLoader;

public final class BannerLoadListener implements BannerAdLoader.BannerAdCallback {

    public final BannerAdHandler handler;
    
    public BannerLoadListener(BannerAdHandler handler) {
        this.handler = handler;
    }
}
