package app.dispatch3;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog with a positive and a negative button listener; its views forward their clicks to
 * them through the click dispatchers.
 */
public class AlertDialogHolder extends Dialog {
    public DialogInterface.OnClickListener listener;
    public DialogInterface.OnClickListener negativeListener;

    public AlertDialogHolder(Context context) {
        super(context);
    }
}
