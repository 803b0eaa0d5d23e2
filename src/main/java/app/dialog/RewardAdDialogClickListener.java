/*
 * Handles the two buttons of WatchRewardAdConfirmDialog. Close only dismisses. Confirm tries to
 * show a reward ad for the activity held by the RechargeDialogCallback, logs an event tagged with
 * the A/B test group, and then dismisses. When the ad cannot be shown at once, a delayed task
 * takes over with the same ad callback.
 */
package app.dialog;

import android.view.View;

import abtest.ABTest;
import ad.reward.RewardAdManager;
import config.RemoteConfig;
import app.clicks.AppUtils;
import app.tasks3.TaskDispatcher;
import app.listener.RewardAdListener;
import app.listener.RechargeDialogCallback;
import gammamath.Logger2;
import app.thumb.TaskRunner;

public final class RewardAdDialogClickListener implements View.OnClickListener {
    public final WatchRewardAdConfirmDialog dialog;

    @Override
    public final void onClick(View view) {
        // Taps that AppUtils counts as too fast are ignored.
        if (AppUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == dialog.closeButton.getId()) {
            dialog.dismiss();
        } else if (id == dialog.confirmButton.getId()) {
            WatchRewardAdConfirmDialog.ConfirmListener callback = dialog.listener;
            if (callback != null) {
                // The callback must be a RechargeDialogCallback.
                RechargeDialogCallback listener = (RechargeDialogCallback) callback;
                RewardAdListener adCallback = new RewardAdListener(listener);
                // If the ad cannot be shown now, the wait screen is shown. A TaskDispatcher is then
                // scheduled after the remote-configured ad wait time.
                if (!RewardAdManager.getInstance().showAd(listener.activity, adCallback)) {
                    listener.activity.setWaitScreen(true);
                    TaskRunner.postDelayed(new TaskDispatcher(listener, adCallback, 10),
                            RemoteConfig.getInstance().getAdWaitTime());
                }
                // Both branches log the same event and differ only in the A_ or B_ group prefix.
                if (ABTest.instance.isGroupA()) {
                    Logger2.logEvent("adstats", "cn_ad", "A_\u8d44\u6e90\u5238_\u6fc0\u52b1\u5e7f\u544a\u89e6\u53d1");
                } else {
                    Logger2.logEvent("adstats", "cn_ad", "B_\u8d44\u6e90\u5238_\u6fc0\u52b1\u5e7f\u544a\u89e6\u53d1");
                }
            }
            // Dismissal happens whether or not a listener is set and whether or not the ad showed.
            dialog.dismiss();
        }
    }

    public RewardAdDialogClickListener(WatchRewardAdConfirmDialog dialog) {
        this.dialog = dialog;
    }
}
