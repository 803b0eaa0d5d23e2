/*
 * Handles the three clickable views of a RestoreFailedDialog. The sign-in button runs the
 * listener's dismissAction when both exist, with the listener cast to WaitDialogCallback. The
 * second button only dismisses, and the contact text opens feedback through FeedbackLauncher.
 * Every handled click dismisses the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;

import java.util.Objects;

import app.feedback.FeedbackLauncher;

import app.billing.WaitDialogCallback;

public final class RestoreFailedClickListener implements View.OnClickListener {

    public final RestoreFailedDialog dialog;

    public RestoreFailedClickListener(RestoreFailedDialog _dialog) {
        dialog = _dialog;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();

        if (id == dialog.weChatSignInBtn.getId()) {
            if (dialog.listener != null) {
                // Requires the listener to be a WaitDialogCallback; a null dismissAction is
                // skipped.
                Runnable runnable = ((WaitDialogCallback) dialog.listener).dismissAction;
                if (runnable != null) {
                    runnable.run();
                }
            }
            dialog.dismiss();
        } else if (id == dialog.talkNextBtn.getId()) {
            if (dialog.listener != null) {
                Objects.requireNonNull(dialog.listener);
            }
            dialog.dismiss();
        } else if (id == dialog.contactUsTV.getId()) {
            FeedbackLauncher container = FeedbackLauncher.SingletonHolder.instance;
            // dialog.context must be an Activity, otherwise this cast throws ClassCastException.
            container.launch((Activity) dialog.context);
            dialog.dismiss();
        }
    }
}
