package app.dialog;

import android.view.View;

import abtest.ABTest;
import ad.reward.RewardAdManager;
import click.ClickUtil;
import config.RemoteConfig;
import jobs.DispatchTask;
import reward.RewardAdCallback;
import reward.RewardAdDialogListener;
import support.EventHelper;
import util.ThreadUtil;

public final class RewardAdDialogClickListener implements View.OnClickListener {
    public final RewardAdDialog dialog;

    @Override
    public final void onClick(View view) {
        // Taps that ClickUtil counts as too fast are ignored.
        if (ClickUtil.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == dialog.closeBtn.getId()) {
            dialog.dismiss();
        } else if (id == dialog.watchAdBtn.getId()) {
            RewardAdDialog.Callback callback = dialog.callback;
            if (callback != null) {
                // The callback must be a RewardAdDialogListener.
                RewardAdDialogListener listener = (RewardAdDialogListener) callback;
                RewardAdCallback adCallback = new RewardAdCallback(listener);
                // If the ad cannot be shown now, the wait screen is shown. A DispatchTask is then
                // scheduled after the remote-configured ad wait time.
                if (!RewardAdManager.getInstance().showAd(listener.activity, adCallback)) {
                    listener.activity.setWaitScreen(true);
                    ThreadUtil.postDelayed(new DispatchTask(listener, adCallback, 10),
                            RemoteConfig.getInstance().getAdWaitTime());
                }
                // The same event is sent either way; the label differs only by its A_ or B_ group
                // prefix.
                if (ABTest.instance.isGroupA()) {
                    EventHelper.sendEvent("adstats", "cn_ad", "A_\u8d44\u6e90\u5238_\u6fc0\u52b1\u5e7f\u544a\u89e6\u53d1");
                } else {
                    EventHelper.sendEvent("adstats", "cn_ad", "B_\u8d44\u6e90\u5238_\u6fc0\u52b1\u5e7f\u544a\u89e6\u53d1");
                }
            }
            // Dismisses even without a callback and whether or not the ad was shown.
            dialog.dismiss();
        }
    }

    public RewardAdDialogClickListener(RewardAdDialog dialog) {
        this.dialog = dialog;
    }
}
