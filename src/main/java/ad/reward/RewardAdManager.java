/*
 * Loads and shows one rewarded video ad through the ad SDK, kept in a single shared manager.
 * loadAd requests an ad for a slot id. The cached-ad callback stores the ad in rewardAd and
 * attaches RewardInteractionListener, which forwards playback events to the listener that showAd
 * stored. The loading flag blocks overlapping requests and makes showAd refuse while a request is
 * out. A showAd call with no stored ad starts reloadAd with the last slot id instead.
 */
package ad.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import app.speed.update.AppUtils;
import app.download.EmptyDownloadListener;

public final class RewardAdManager {

    /**
     * Slot id of the most recent accepted loadAd call; reloadAd reuses it, so it stays null until
     * loadAd runs with a non-empty id.
     */
    public String codeId;

    public TTRewardVideoAd rewardAd;
    /**
     * Receiver of playback events, replaced by each showAd call that reaches the show step and
     * read by RewardInteractionListener when events arrive.
     */
    public RewardStateListener callback;
    public static RewardAdManager instance;
    public TTAdNative adNative;

    // 广告是否正在load
    public boolean loading;

    public interface RewardStateListener {
        void onRewarded();
        void onPlayError();
        void onClosed();
        void onShown();
        // 其他奖励状态
        void onRewardMissed();
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static RewardAdManager getInstance() {
        if (instance == null) {
            instance = new RewardAdManager();
        }
        return instance;
    }

    /**
     * An empty id, or a request already in flight, makes the call return at once, leaving codeId
     * unchanged.
     */
    public final void loadAd(Context context, final String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (this.loading) {
            return;
        }
        codeId = id;
        // The native loader is built once from the first context passed in and reused for every
        // later request.
        if (adNative == null) {
            adNative = TTAdSdk.getAdManager().createAdNative(context);
        }

        AppUtils.pxToDp(AppUtils.getScreenWidth());
        AppUtils.pxToDp(AppUtils.getRealScreenHeight());
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(500, 500)
                .build();

        // Set before the request, so further loadAd calls are ignored until one of the load
        // callbacks below clears it, even one that answers inside the request.
        this.loading = true;
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                loading = false;
                rewardAd = null;
                Log.e("RewardAdManager", "onError: code: " + code + "  message: " + message);
            }

            // Only clears the flag: the ad passed here is not kept, so showAd still sees null
            // until the cached callback stores one.
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                loading = false;
            }

            // This variant carries no ad, so it only ends the loading state.
            @Override
            public void onRewardVideoCached() {
                loading = false;
            }

            // The cached ad becomes the one showAd plays. Both listeners are attached here so that
            // events from this ad reach the manager, which the interaction listener gets so it can
            // read callback at event time.
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                rewardAd = ttRewardVideoAd;
                loading = false;
                rewardAd.setRewardAdInteractionListener(new RewardInteractionListener(RewardAdManager.this));
                rewardAd.setRewardPlayAgainInteractionListener(new RewardPlayAgainListener());

                //设置下载监听，用于监听下载状态
                ttRewardVideoAd.setDownloadListener(new EmptyDownloadListener());
            }
        });
    }


    /**
     * Returns true only when a stored ad was handed to the SDK to play. It returns false while
     * loading, and also when nothing is stored, which first starts a reload. For example, a first
     * call before any loadAd returns false, and its reload hands loadAd a null id, which it
     * ignores.
     */
    public final boolean showAd(Activity activity, RewardStateListener listener_) {
        if (loading) {
            Log.d("TAG", "The rewarded ad is loading");
            return false;
        }

        if (rewardAd == null) {
            Log.d("TAG", "The rewarded ad wasn't inited yet.");
            reloadAd(activity);
            return false;
        }

        // Stored before the show call so that the callbacks raised by this play go to this
        // caller's listener.
        this.callback = listener_;
        rewardAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "");
        return true;
    }


    public final void reloadAd(Context context) {
        loadAd(context, codeId);
    }
}
