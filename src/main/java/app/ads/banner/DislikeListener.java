/*
 * Handles the banner's dislike dialog: choosing any option clears the handler's container, which
 * removes the shown ad; cancel and show are only logged.
 */
package app.ads.banner;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdDislike;

public final class DislikeListener implements TTAdDislike.DislikeInteractionCallback {
    @Override
    public void onSelected(int position, String value, boolean enforce) {
        // The container is null when the activity layout had no banner view.
        if (handler.container != null) {
            handler.container.removeAllViews();
        }
    }

    @Override
    public void onCancel() {
        Log.e("BannerAdHandler", "onCancel: ");
    }

    @Override
    public void onShow() {
        Log.e("BannerAdHandler", "onShow: ");
    }
    
    public final BannerAdHandler handler;
    
    public DislikeListener(BannerAdHandler h) {
        handler = h;
    }
}
