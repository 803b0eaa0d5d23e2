/*
 * Handles the binding dialog's buttons for MainActivity: confirm starts a WeChat login with the
 * same arguments BindingCallback.onTalkNextTime uses, and cancel tells the activity that binding
 * is confirmed.
 */
package app.listener;

import app.dialog.BindingDialog;

import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.manager.wechatpay.WxBillingManager;

public final class BindingDialogCallback implements BindingDialog.Callback {
    public final MainActivity activity;

    public BindingDialogCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        WxBillingManager.getInstance().wxLogin(false, 2);
    }

    @Override
    public void onCancel() {
        // Closing the dialog refreshes the home screen.
        activity.onBindingConfirmed();
    }
}
