/*
 * Closes TicketSuccessDialog when its OK button is tapped, and ignores clicks that
 * AppUtils.isRepeatedClick reports as repeats.
 */
package app.dialog;

import android.view.View;

import app.clicks.AppUtils;

public final class TicketSuccessClickListener implements View.OnClickListener {
    public final TicketSuccessDialog dialog;

    @Override
    public final void onClick(View view) {
        if (AppUtils.isRepeatedClick()) {
            return;
        }
        // Only the OK button is matched; any other view does nothing.
        if (view.getId() == this.dialog.okButton.getId()) {
            this.dialog.dismiss();
        }
    }

    public TicketSuccessClickListener(TicketSuccessDialog ticketSuccessDialog) {
        this.dialog = ticketSuccessDialog;
    }
}
