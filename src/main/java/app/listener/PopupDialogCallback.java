package app.listener;

import app.dialog.TicketSuccessDialog;

import com.weltetec.garlator.activity.main.MainActivity;

/**
 * Holds the activity for the popup dialog callbacks.
 */
public final class PopupDialogCallback implements TicketSuccessDialog.TicketSuccessListener {

    public final MainActivity activity;

    public PopupDialogCallback(MainActivity activity) {
        this.activity = activity;
    }

    /** The ticket popup closed: the gift box shows the new ticket. */
    @Override
    public void onDismiss() {
        activity.updateGiftBox();
    }
}
