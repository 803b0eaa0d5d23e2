/*
 * Reacts to a custom dialog closing, and the mode given at construction decides how the owner is
 * read. Mode 0 treats the owner as a PrivacyTipDialog and either records and forwards privacy
 * acceptance or finishes the host activity. Any other mode treats it as an ExitDialog and may
 * start a WeChat login. A mismatched owner and mode fails with ClassCastException.
 */
package app.dialog;

import android.content.DialogInterface;

import com.weltetec.garlator.manager.wechatpay.WxBillingManager;
import basedialog.BaseCustomDialog;
import app.promo.AppUtils;
import app.thumb.KvStore;

import java.util.Objects;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final BaseCustomDialog owner;

    public DismissListener(BaseCustomDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface qcdlg) {
        switch (mode){
            case 0: {

                // Closing the dialog is not consent by itself: the agreed flag picks the branch,
                // and with no listener neither branch does anything.
                PrivacyTipDialog privacyTipDialog = (PrivacyTipDialog) owner;
                if (privacyTipDialog.agreed) {
                    PrivacyTipDialog.PrivacyListener l = privacyTipDialog.listener;
                    if (l != null) {
                        com.weltetec.garlator.activity.PrivacyTipCallback callback = (com.weltetec.garlator.activity.PrivacyTipCallback) l;
                        callback.host.outer.privacyAccepted = true;
                        Objects.requireNonNull(AppUtils.getInstance());
                        // The in-memory flag is set before the stored one, and both are set before
                        // onPrivacyAccepted runs.
                        KvStore.getInstance().putBoolean("splash_accept_privacy", true);

                        callback.host.outer.onPrivacyAccepted();
                    }
                } else {
                    PrivacyTipDialog.PrivacyListener l = ((PrivacyTipDialog)owner).listener;
                    if (l != null) {
                        ((com.weltetec.garlator.activity.PrivacyTipCallback)l).host.outer.finish();
                    }
                }
                return;
            }
            default:{
                // Login starts only when the dialog was confirmed and still has a listener.
                ExitDialog dlg = (ExitDialog) owner;
                if (dlg.confirmed && dlg.listener != null) {
                    WxBillingManager.getInstance().wxLogin(true, 1);
                }
            }
        }

    }
}
