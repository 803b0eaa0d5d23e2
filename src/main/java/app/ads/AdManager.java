/*
 * Holds process-wide ad state: the initialized flag written by AdInitCallback and the
 * personalAdsType setting. buildConfig assembles the SDK configuration, which includes the
 * CustomAdController privacy switches and a JSON data array carrying personalAdsType. showRewardAd
 * plays the full-screen video cached in ScreenAdManager.shared. If the SDK is not initialized or
 * no ad is cached, it notifies the callback at once and returns false.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ad.Callback;
import app.ad.ScreenAdListener;
import app.ad.ScreenAdManager;

public final class AdManager {

    /**
     * Stays false until AdInitCallback.success runs; fail resets it.
     */
    public boolean initialized = false;
    public static AdManager INSTANCE = new AdManager();
    public String extraData;
    /**
     * Sent as the value of the personal_ads_type entry. For a value of "0", data becomes
     * [{"name":"personal_ads_type","value":"0"}].
     */
    public String personalAdsType;


    public final TTAdConfig buildConfig(String appId) {
        TTAdConfig.Builder builder = new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .titleBarTheme(1)//落地页主题
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .debug(false) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                .directDownloadNetworkType() //允许直接下载的网络状态集合
                .customController(new CustomAdController())
                ;

        //  个性推荐广告的类型
        String data;
        // If building the JSON throws, data falls back to an empty string so the config is still
        // built.
        try {
            JSONArray array = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("name", "personal_ads_type");
            obj.put("value", personalAdsType);
            array.put(obj);
            Log.e("AdManager", "getData: " + personalAdsType);
            data = array.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            data = "";
        }

        return builder.data(data)
                .supportMultiProcess(false) //是否支持多进程，true支持
                .needClearTaskReset()
                .build();
    }

    /**
     * 展示全屏视频广告
     *
     * @return 未初始化或广告还没准备好时返回 false，开始播放时返回 true
     */
    public final boolean showRewardAd(View view, Callback callback) {
        // The callback is notified as if an ad had closed, so the caller's flow continues without
        // waiting.
        if (!initialized) {
            callback.onAdClosed();
            return false;
        }

        if (ScreenAdManager.shared == null) {
            ScreenAdManager.shared = new ScreenAdManager();
        }
        ScreenAdManager shared = ScreenAdManager.shared;
        // The view's context must be an Activity; otherwise the cast throws ClassCastException.
        Activity activity = (Activity) view.getContext();

        // Stored on the shared manager before either branch runs; the else branch reads it back.
        shared.closeListener = callback;

        TTFullScreenVideoAd fullScreenAd = shared.fullScreenAd;
        if (fullScreenAd != null) {
            // 设置监听器
            fullScreenAd.setFullScreenVideoAdInteractionListener(new ScreenAdListener(shared, activity));
            shared.fullScreenAd.showFullScreenVideoAd(
                    activity,
                    TTAdConstant.RitScenes.GAME_GIFT_BONUS,
                    null);

            return true;
        } else {
            // Starts loading again with the manager's last slot id so a later call can find a
            // ready ad, then closes this request immediately.
            shared.loadAd(activity, shared.slotId);
            if (shared.closeListener != null) {
                shared.closeListener.onAdClosed();
            }

            return false;
        }
    }

}
