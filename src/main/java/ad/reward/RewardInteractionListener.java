/*
 * Forwards the SDK's playback events for one loaded ad to the manager's current
 * RewardStateListener: shown, closed, play error, and reward granted or missed. Once an ad is
 * shown, the manager holds no ad, so the next showAd starts a fresh load rather than replaying it.
 * Bar clicks, completion, skips and reward verification are ignored.
 */
package ad.reward;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public final class RewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {

    public RewardInteractionListener(RewardAdManager manager) {
        this.manager = manager;
    }

    public final RewardAdManager manager;

    @Override
    public void onAdShow() {
        manager.callback.onShown();
        // 展示出来之后  需要重新load另一个广告
        manager.rewardAd = null;
    }

    @Override
    public void onAdVideoBarClick() {

    }

    @Override
    public void onAdClose() {
        manager.callback.onClosed();
    }

    @Override
    public void onVideoComplete() {

    }



    @Override
    public void onSkippedVideo() {

    }

    @Override
    public void onVideoError() {
        manager.callback.onPlayError();
    }

    @Override
    public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {

    }

    /**
     * The outcome depends only on isRewardValid; rewardType and extraInfo are not read.
     */
    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
        if (isRewardValid) {
            manager.callback.onRewarded();
        } else {
            manager.callback.onRewardMissed();
        }
    }
}
