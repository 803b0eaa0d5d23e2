/*
 * Holds the action that showWaitDialog attaches to the reused wait dialog.
 */
package app.billing;

import app.dialog.RestoreFailedDialog;

public final class WaitDialogCallback implements RestoreFailedDialog.RestoreFailedListener {
    public final Runnable dismissAction;

    public WaitDialogCallback(Runnable dismissAction) {
        this.dismissAction = dismissAction;
    }
}
