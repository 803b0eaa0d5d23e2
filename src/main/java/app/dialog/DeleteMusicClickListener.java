/*
 * Handles both buttons of a DeleteMusicDialog: delete calls the dialog's listener, if set, and
 * then dismisses. Cancel only dismisses, so the listener never hears about a cancel.
 */
package app.dialog;

import android.view.View;

public final class DeleteMusicClickListener implements View.OnClickListener {
    public final DeleteMusicDialog dialog;

    public DeleteMusicClickListener(DeleteMusicDialog _dialog) {
        this.dialog = _dialog;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();

        if (id == dialog.deleteBtn.getId()) {
            if (dialog.listener != null) {
                dialog.listener.onConfirm();
            }
            dialog.dismiss();
        } else if (id == dialog.cancelBtn.getId()) {
            dialog.dismiss();
        }
    }
}
