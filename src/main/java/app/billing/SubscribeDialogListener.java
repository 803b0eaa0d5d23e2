/*
 * Handles the refill dialog for subscription goods. onWeChatLogin opens the bindings dialog with
 * the refill hint. onTalkNextTime sets loginPending and starts a WeChat login with request code 2,
 * so a successful login restores with dialogs shown.
 */
package app.billing;

import com.weltetec.garlator.manager.wechatpay.WxBillingManager;

import app.dialog.RefillSuccessDialog;

public final class SubscribeDialogListener implements RefillSuccessDialog.RefillListener {
    public final BillingActivity activity;

    public SubscribeDialogListener(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWeChatLogin() {
        BillingActivity.showBindingsDialog(activity, true);
    }

    @Override
    public void onTalkNextTime() {
        activity.loginPending = true;
        WxBillingManager.getInstance().wxLogin(false, 2);
    }
}
