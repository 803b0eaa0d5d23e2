package app.dialog;

import android.view.View;

import app.billing.SplashBillingCallback;

/**
 * Mode 0 skips the WeChat login of a WxLoginTrialDialog: the dialog closes and, with a listener
 * set, its owner records that login was skipped.
 */
public final class JumpOverClickListener implements View.OnClickListener {
    public final int mode;
    public final WxLoginTrialDialog dialog;

    public JumpOverClickListener(WxLoginTrialDialog dialog, int mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        if (dialog.listener != null) {
            ((SplashBillingCallback) dialog.listener).activity.skippedLogin = true;
        }
    }
}
