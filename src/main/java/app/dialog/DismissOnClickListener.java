/*
 * Click handler that closes its QuitConfirmDialog, and skips dismiss when the dialog is not
 * showing.
 */
package app.dialog;

import android.view.View;

public final class DismissOnClickListener implements View.OnClickListener {
    public final QuitConfirmDialog dialog;

    public DismissOnClickListener(QuitConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
