/*
 * Responds to the two choices of a RefillSuccessDialog for a SettingView. Choosing WeChat login
 * first shows a binding dialog whose buttons BillingLoginCallback handles. Choosing later skips
 * that dialog and starts the same WeChat login that confirming would.
 */
package app.ui;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.manager.wechatpay.WxBillingManager;

import java.util.Objects;

import app.dialog.BindingDialog;
import app.dialog.RefillSuccessDialog;

public final class LoginPromptCallback implements RefillSuccessDialog.RefillListener {

    public final SettingView _parent;

    public LoginPromptCallback(SettingView parent) {
        this._parent = parent;
    }

    @Override
    public final void onWeChatLogin() {
        SettingView parent = this._parent;
        Objects.requireNonNull(parent);
        BindingDialog dialog = new BindingDialog(parent.getContext());
        String hint = parent.getContext().getString(R.string.refill_exchange_bindings_hint);
        dialog.hint = hint;
        dialog.show();
        // Attached after show; the dialog's choice then sets or clears the host's
        // compatibilityMode.
        dialog.listener = new BillingLoginCallback(parent);
    }

    @Override
    public final void onTalkNextTime() {
        _parent.compatibilityMode = true;
        WxBillingManager.getInstance().wxLogin(false, 2);
    }
}
