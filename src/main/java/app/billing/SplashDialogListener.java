/*
 * Handles the ticket dialogs of the splash billing screen. onConfirm opens the ticket success
 * dialog, which is built once and reused. onDismiss returns result code 0 with
 * billing_result_is_use_ticket set to true and closes the screen.
 */
package app.billing;

import android.content.Intent;

import com.weltetec.garlator.activity.billing.SplashBillingCActivity;

import app.dialog.CountdownPrivilegeDialog;
import app.dialog.PrivilegesUsedFragment;
import app.dialog.TicketSuccessDialog;
import app.dialog.UseTicketConfirmDialog;

public final class SplashDialogListener implements TicketSuccessDialog.TicketSuccessListener, PrivilegesUsedFragment.PrivilegesListener, UseTicketConfirmDialog.UseTicketListener, CountdownPrivilegeDialog.PrivilegeListener {
    public final SplashBillingCActivity activity;

    public SplashDialogListener(SplashBillingCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        SplashBillingCActivity act = activity;
        if (act.ticketSuccessDialog == null) {
            act.ticketSuccessDialog = new TicketSuccessDialog(act);
            act.ticketSuccessDialog.listener = act.ticketSuccessListener;
        }
        act.ticketSuccessDialog.show();
    }

    @Override
    public void onDismiss() {
        SplashBillingCActivity act = activity;
        // Code 0 equals Activity.RESULT_CANCELED, so the extra, not the code, marks that a ticket
        // was used.
        act.setResult(0, new Intent().putExtra("billing_result_is_use_ticket", true));
        act.finish();
    }
}
