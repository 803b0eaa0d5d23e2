/*
 * Reward-ad listener for the enhance entry screen. A reward only sets the activity's rewarded
 * flag, and onRewarded runs when the ad closes with that flag set, so the action waits until the
 * ad is dismissed. Showing the ad logs an event for the user's A/B group.
 */
package app.enhance;

import ad.reward.RewardAdManager;

import app.timing.AdStats;

import com.weltetec.garlator.activity.enhance.EnhanceEnterActivity;

import gammamath.Logger2;

public final class EnhanceEnterAdListener implements RewardAdManager.RewardStateListener {
    public final EnhanceEnterActivity activity;

    public final Runnable onRewarded;

    public EnhanceEnterAdListener(EnhanceEnterActivity activity, Runnable onRewarded) {
        this.activity = activity;
        this.onRewarded = onRewarded;
    }

    @Override
    public final void onRewarded() {
        activity.rewarded = true;
    }

    @Override
    public final void onShown() {
        if (AdStats.abTest.isGroupA()) {
            Logger2.logEvent("adstats", "cn_ad", "A_画质增强_激励广告弹出");
        } else {
            Logger2.logEvent("adstats", "cn_ad", "B_画质增强_激励广告弹出");
        }
    }

    @Override
    public final void onClosed() {
        // The flag is not cleared here, so a later close while it is still true runs onRewarded
        // again.
        if (activity.rewarded) {
            onRewarded.run();
        }
    }

    @Override
    public final void onRewardMissed() {
    }

    @Override
    public final void onPlayError() {
    }
}
