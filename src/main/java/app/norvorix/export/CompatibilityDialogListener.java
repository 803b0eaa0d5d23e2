/*
 * Opens the compatibility-mode confirmation dialog when the compatibility option is clicked. The
 * dialog is built once and kept in the activity's taskHelper field, made non-cancelable and given
 * the activity's exportCallback as its listener. Each later click shows that same instance again.
 */
package app.norvorix.export;

import app.dialog.CompatibilityModeConfirmDialog;
import com.weltetec.garlator.activity.norvorix.FrameRateActivity;
import com.weltetec.garlator.view.CompatibleResolutionSelectView;

public final class CompatibilityDialogListener implements CompatibleResolutionSelectView.CompatibilityModeListener {
    public final FrameRateActivity activity;

    public CompatibilityDialogListener(FrameRateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompatibilityClick() {
        // Creation is guarded by the null check, so cancelability and the listener are set only
        // once, on the first click.
        if (activity.taskHelper == null) {
            activity.taskHelper = CompatibilityModeConfirmDialog.newInstance();
            activity.taskHelper.setCancelable(false);
            activity.taskHelper.listener = activity.exportCallback;
        }
        activity.taskHelper.show(activity.getSupportFragmentManager(), "CompatibilityModeConfirm");
    }
}
