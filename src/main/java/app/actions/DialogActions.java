package app.actions;

import app.dialog.RestoreSuccessDialog;

/**
 * Shared dialog callbacks. DEAL marks a restore tip whose dismissal announces the restore.
 */
public final class DialogActions {
    public static final RestoreSuccessDialog.Callback DEAL = new RestoreSuccessDialog.Callback() {
    };
}
