/*
 * Routes clicks on the splash billing screen's yearly, trial, restore, close and ticket buttons.
 * The fast-click check drops rapid repeat clicks. The trial-login and ticket dialogs are built
 * once, stored on the activity and reused.
 */
package app.billing;

import android.text.TextUtils;
import android.view.View;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.billing.SplashBillingCActivity;

import app.clicks.AppUtils;
import app.dialog.UseTicketConfirmDialog;
import app.dialog.WxLoginTrialDialog;
import app.fade.TaskRunnable;
import app.pay.WxLoginManager;
import app.promo.ResourceTicketManager;

public final class SplashClickListener implements View.OnClickListener {
    public final SplashBillingCActivity activity;

    public SplashClickListener(SplashBillingCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == activity.binding.yearlyButton.getId()) {
            // The false flag reaches purchaseGood as mode 1.
            activity.startPurchase("garlator_yearly_renew_c", false);
        } else if (id == activity.binding.trialButton.getId()) {
            SplashBillingCActivity act = activity;
            // Task code 5 runs at once when a union id exists; otherwise the login dialog is
            // shown.
            TaskRunnable task = new TaskRunnable(act, 5);
            // Without a WeChat login, ask the user to log in before the trial
            if (!TextUtils.isEmpty(WxLoginManager.SingletonHolder.instance.getUnionId())) {
                task.run();
            } else {
                if (act.wxLoginTrialDialog == null) {
                    WxLoginTrialDialog trialDialog = new WxLoginTrialDialog();
                    trialDialog.setCancelable(false);
                    trialDialog.setStyle(1, R.style.FullScreenDialog);
                    act.wxLoginTrialDialog = trialDialog;
                }
                WxLoginTrialDialog trialDialog = act.wxLoginTrialDialog;
                // The listener is reset on every show, while the dialog itself is built only once.
                trialDialog.listener = new SplashBillingCallback(act);
                trialDialog.show(act.getSupportFragmentManager(), "WxLoginBeforeTrialDialog");
            }
        } else if (id == activity.binding.restoreButton.getId()) {
            // With all flags true, the wait screen, the empty-list dialog and the found-records
            // tip can all appear.
            activity.restorePurchase(true, true, true, 2);
        } else if (id == activity.binding.closeButton.getId()) {
            activity.finish();
        } else if (id == activity.binding.ticketButton.getId()) {
            ResourceTicketManager ticketManager = ResourceTicketManager.getInstance();
            // With no tickets, the click does nothing.
            if (ticketManager.getTicketAmount() > 0) {
                SplashBillingCActivity act = activity;
                if (act.useTicketDialog == null) {
                    act.useTicketDialog = new UseTicketConfirmDialog(act);
                    // The listener is bound only when the dialog is first created.
                    act.useTicketDialog.listener = act.useTicketListener;
                }
                act.useTicketDialog.show();
            }
        }
    }
}
