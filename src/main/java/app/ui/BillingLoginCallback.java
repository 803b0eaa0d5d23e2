/*
 * Handles the two buttons of a binding dialog for a SettingView: cancel clears the host's
 * compatibilityMode, and confirm sets it and starts a WeChat billing login.
 */
package app.ui;

import com.weltetec.garlator.manager.wechatpay.WxBillingManager;

import app.dialog.BindingDialog;

public final class BillingLoginCallback implements BindingDialog.Callback {
    public final SettingView host;

    public BillingLoginCallback(SettingView host) {
        this.host = host;
    }

    @Override
    public final void onCancel() {
        host.compatibilityMode = false;
    }

    @Override
    public final void onConfirm() {
        host.compatibilityMode = true;
        WxBillingManager.getInstance().wxLogin(false, 2);
    }
}
