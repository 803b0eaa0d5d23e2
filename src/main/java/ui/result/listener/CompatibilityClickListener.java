/*
 * Click handler for the result screen. Action 0 shows the compatibility-mode confirmation dialog,
 * and any other value shows tipText as a toast.
 */
package ui.result.listener;

import android.view.View;

import app.dialog.CompatibilityModeConfirmDialog;
import app.thumb.ToastUtils;
import com.weltetec.garlator.activity.result.ResultActivity;

public final class CompatibilityClickListener implements View.OnClickListener {
    public final int action;
    public final ResultActivity activity;

    public CompatibilityClickListener(ResultActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                // The dialog is built once and then reused, so its listener is wired only when it
                // is created.
                if (activity.compatibilityDialog == null) {
                    activity.compatibilityDialog = CompatibilityModeConfirmDialog.newInstance();
                    // Because it is not cancelable, back or an outside touch does not dismiss it;
                    // it closes only through its own controls.
                    activity.compatibilityDialog.setCancelable(false);
                    activity.compatibilityDialog.listener = activity.compatibilityListener;
                }
                activity.compatibilityDialog.show(activity.getSupportFragmentManager(), "CompatibilityModeConfirm");
                break;
            }
            default: {
                ToastUtils.showShortToast(activity.tipText);
                break;
            }
        }
    }
}
