package app.dialog;

import android.view.View;

public final class CloseAndStopListener implements View.OnClickListener {
    public final QuitConfirmDialog dialog;

    public CloseAndStopListener(QuitConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // There is no null check, so the listener must be set before this button can be clicked.
        // Dismissal happens before onExitConfirmed.
        dialog.dismiss();
        dialog.listener.onExitConfirmed();
    }
}
