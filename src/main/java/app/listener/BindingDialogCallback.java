package app.listener;

import app.dialog.BindingDialog;

import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.manager.wechatpay.WxBillingManager;

public final class BindingDialogCallback implements BindingDialog.BindingDialogListener {
    public final MainActivity activity;

    public BindingDialogCallback(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Same login call as BindingCallback.onWeChatLogin.
     */
    @Override
    public void onWeChatLogin() {
        WxBillingManager.getInstance().wxLogin(false, 2);
    }

    @Override
    public void onConfirm() {
        // Confirmation is handled entirely by the activity.
        activity.onBindingConfirmed();
    }
}
