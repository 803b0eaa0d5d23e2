package app.listener;

import app.dialog.PopupDialog;

import com.weltetec.garlator.activity.main.MainActivity;

/**
 * Holds the activity for the popup dialog callbacks.
 */
public final class PopupDialogCallback implements PopupDialog.PopupListener{

    public final MainActivity activity;

    public PopupDialogCallback(MainActivity activity) {
        this.activity = activity;
    }
}
