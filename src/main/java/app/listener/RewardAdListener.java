/*
 * Reacts to reward ad events for the recharge flow. On a reward it hands the reward to
 * MainActivity, refreshes its views, reloads an ad unless the daily ticket limit is reached, and
 * shows the ticket success dialog. When the ad is shown it logs an event whose name differs only
 * by the A or B group prefix; the other events do nothing.
 */
package app.listener;

import ad.reward.RewardAdManager;
import app.dialog.TicketSuccessDialog;
import app.promo.ResourceTicketManager;
import app.timing.AdStats;

import com.weltetec.garlator.activity.main.MainActivity;

import gammamath.Logger2;

public final class RewardAdListener implements RewardAdManager.RewardStateListener {
    public final RechargeDialogCallback owner;

    @Override
    public void onRewarded() {
        MainActivity.handleReward(owner.activity);
        owner.activity.refreshViews();
        if (!ResourceTicketManager.getInstance().isDailyAcquireLimitReached()) {
            RewardAdManager.getInstance().reloadAd(owner.activity.getContext());
        }
        MainActivity activity = owner.activity;
        // Created once and kept on the activity, so later rewards reuse the dialog and its
        // popupListener.
        if (activity.popupDialog == null) {
            activity.popupDialog = new TicketSuccessDialog(activity);
            activity.popupDialog.listener = activity.popupListener;
        }
        activity.popupDialog.show();
    }

    @Override
    public void onClosed() {

    }

    @Override
    public void onPlayError() {

    }

    @Override
    public void onShown() {
        if (AdStats.abTest.isGroupA()) {
            Logger2.logEvent("adstats", "cn_ad", "A_\u8d44\u6e90\u5238_\u6fc0\u52b1\u5e7f\u544a\u5f39\u51fa");
        } else {
            Logger2.logEvent("adstats", "cn_ad", "B_\u8d44\u6e90\u5238_\u6fc0\u52b1\u5e7f\u544a\u5f39\u51fa");
        }
    }

    @Override
    public void onRewardMissed() {

    }

    public RewardAdListener(RechargeDialogCallback owner) {
        this.owner = owner;
    }
}
