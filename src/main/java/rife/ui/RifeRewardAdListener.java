/*
 * Gates a follow-up step on a rewarded ad: onRewarded records the grant on the activity, and
 * onClosed runs the continuation only when that flag is set, so closing without a reward does
 * nothing. onShown logs a shown event tagged by A/B group, and missed rewards and play errors are
 * ignored.
 */
package rife.ui;

import app.timing.AdStats;
import ad.reward.RewardAdManager;
import gammamath.Logger2;

import com.weltetec.garlator.activity.rife.RifeEnterActivity;

public final class RifeRewardAdListener implements RewardAdManager.RewardStateListener {
    public final RifeEnterActivity activity;
    public final Runnable continuation;

    public RifeRewardAdListener(RifeEnterActivity activity, Runnable continuation) {
        this.activity = activity;
        this.continuation = continuation;
    }

    @Override
    public void onRewarded() {
        activity.rewardGranted = true;
    }

    @Override
    public void onShown() {
        if (AdStats.abTest.isGroupA()) {
            Logger2.logEvent("adstats", "cn_ad", "A_RIFE_激励广告弹出");
        } else {
            Logger2.logEvent("adstats", "cn_ad", "B_RIFE_激励广告弹出");
        }
    }

    @Override
    public void onRewardMissed() {

    }

    @Override
    public void onPlayError() {

    }

    @Override
    public void onClosed() {
        if (activity.rewardGranted) {
            // The continuation runs when the ad closes, not at reward time, so the next step
            // starts once the ad is off screen.
            continuation.run();
        }
    }
}
