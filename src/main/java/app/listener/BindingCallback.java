/*
 * Handles the two choices of the refill success dialog for MainActivity. One opens a binding
 * dialog with a hint and wires its buttons to BindingDialogCallback; the other starts a WeChat
 * login directly.
 */
package app.listener;

import app.dialog.BindingDialog;
import app.dialog.RefillSuccessDialog;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.manager.wechatpay.WxBillingManager;

public final class BindingCallback implements RefillSuccessDialog.RefillListener {
    public final MainActivity activity;

    public BindingCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWeChatLogin() {
        BindingDialog dialog = new BindingDialog(activity);
        dialog.hint = activity.getString(R.string.refill_exchange_bindings_hint);
        dialog.show();
        dialog.listener = new BindingDialogCallback(activity);
    }

    @Override
    public void onTalkNextTime() {
        // Same login call and arguments as BindingDialogCallback.onConfirm.
        WxBillingManager.getInstance().wxLogin(false, 2);
    }
}
