package app.dialog;

import android.content.DialogInterface;

import com.weltetec.garlator.activity.PrivacyTipCallback;
import com.weltetec.garlator.activity.SplashActivity;

import app.thumb.KvStore;

/**
 * Answers the privacy dialog: consent is stored and the start goes on; a decline shows the tip
 * dialog, whose decline closes the start (DismissListener mode 0).
 */
public final class PrivacyDismissListener implements DialogInterface.OnDismissListener {
    public final PrivacyDialog dialog;

    public PrivacyDismissListener(PrivacyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        PrivacyDialog.PrivacyListener l = dialog.listener;
        if (l == null) {
            return;
        }
        SplashActivity.PrivacyCallback callback = (SplashActivity.PrivacyCallback) l;
        if (dialog.agreed) {
            callback.outer.privacyAccepted = true;
            KvStore.getInstance().putBoolean("splash_accept_privacy", true);
            callback.outer.onPrivacyAccepted();
        } else {
            new PrivacyTipDialog(callback.outer, new PrivacyTipCallback(callback)).show();
        }
    }
}
