/*
 * Binding dialog callback: confirming calls wxLogin(false, 1) on the WxBillingManager singleton,
 * and cancelling does nothing.
 */
package app.ui;

import app.dialog.BindingDialog;

import com.weltetec.garlator.manager.wechatpay.WxBillingManager;

public final class WxLoginCallback implements BindingDialog.Callback {

    @Override
    public void onConfirm() {
        WxBillingManager.getInstance().wxLogin(false, 1);
    }

    @Override
    public void onCancel() {
    }
}
