/*
 * Handles the events of the ad's play-again round only by logging them under the RewardAdManager
 * tag, with errors and skips at error level and the rest at debug level. Both reward callbacks are
 * empty, so a play-again round never reaches the RewardStateListener and never reports a reward or
 * a missed reward through it.
 */
package ad.reward;

import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public final class RewardPlayAgainListener implements TTRewardVideoAd.RewardAdInteractionListener {
    @Override
    public void onAdShow() {
        Log.d("RewardAdManager", "Callback --> rewardPlayAgain show");
    }

    @Override
    public void onAdVideoBarClick() {
        Log.d("RewardAdManager", "Callback --> rewardPlayAgain bar click");
    }

    @Override
    public void onAdClose() {
        Log.d("RewardAdManager", "Callback --> rewardPlayAgain close");
    }

    @Override
    public void onVideoComplete() {
        Log.d("RewardAdManager", "Callback --> rewardPlayAgain complete");
    }

    @Override
    public void onVideoError() {
        Log.e("RewardAdManager", "Callback --> rewardPlayAgain error");
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {

    }

    @Override
    public void onSkippedVideo() {
        Log.e("RewardAdManager", "Callback --> rewardPlayAgain has onSkippedVideo");
    }
}
