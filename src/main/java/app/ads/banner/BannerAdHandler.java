/*
 * Per-activity banner state shared by the activity and the listeners: the host activity, the
 * container view, a pending-load flag and the loaded ad.
 */
package app.ads.banner;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.accarunit.slowmotion.cn.R;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public final class BannerAdHandler {
    
    public Activity activity;
    public RelativeLayout container;
    public boolean loading;
    public TTNativeExpressAd ad = null;

    public BannerAdHandler(Activity activity) {
        this.activity = activity;
        Log.e("BannerAdHandler", "BannerAdHandler: " + activity.getClass());
        // Looked up once here, so the layout must already be set; otherwise container stays null.
        container = (RelativeLayout) activity.findViewById(R.id.layout_admob_banner_ad);
    }
}
