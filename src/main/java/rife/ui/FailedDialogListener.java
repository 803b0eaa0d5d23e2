/*
 * Listens to the export-failed dialog: the primary button does nothing, and the secondary one sets
 * resolution 8 and starts de-duplication again.
 */
package rife.ui;

import com.weltetec.garlator.activity.rife.RifeEditActivity;

import app.dialog.MessageDialog;

public final class FailedDialogListener implements MessageDialog.MessageDialogListener {
    public final RifeEditActivity activity;

    public FailedDialogListener(RifeEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrimaryClick() {
    }

    @Override
    public final void onSecondaryClick() {
        activity.resolution = 8;
        activity.startDedup();
    }
}
