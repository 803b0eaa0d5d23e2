/*
 * Routes clicks from the two buttons of a NotEnoughStorageDialog: each one notifies the dialog's
 * optional actionListener (onCancel or onConfirm) and then dismisses the dialog. Clicks from any
 * other view are ignored.
 */
package app.dialog;

import android.view.View;

public final class ConfirmDialogClickListener implements View.OnClickListener {
    public final NotEnoughStorageDialog dialog;

    public ConfirmDialogClickListener(NotEnoughStorageDialog _dialog) {
        this.dialog = _dialog;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();

        if (id == dialog.cancelBtn.getId()) {
            if (dialog.actionListener != null) {
                dialog.actionListener.onCancel();
            }
            dialog.dismiss();
        } else if (id == dialog.yesBtn.getId()) {
            if (dialog.actionListener != null) {
                dialog.actionListener.onConfirm();
            }
            dialog.dismiss();
        }
    }
}
