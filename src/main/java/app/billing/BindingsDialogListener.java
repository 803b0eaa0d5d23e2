/*
 * Handles the bindings dialog. Cancelling closes the billing screen. Confirming sets loginPending
 * and starts a WeChat login with request code 2, so a successful login event makes onWeixinLogin
 * restore with dialogs shown.
 */
package app.billing;

import com.weltetec.garlator.manager.wechatpay.WxBillingManager;

import app.dialog.BindingDialog;

public final class BindingsDialogListener implements BindingDialog.Callback {
    public final BillingActivity activity;

    public BindingsDialogListener(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.finish();
    }

    @Override
    public void onConfirm() {
        activity.loginPending = true;
        WxBillingManager.getInstance().wxLogin(false, 2);
    }
}
