/*
 * Handles the cancel and delete keys of a DigitalInputDialog. Action 0 dismisses the dialog. Any
 * other action deletes the last character of inputText, shows the shorter text and parses value
 * again.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.View;

public final class KeypadClickListener implements View.OnClickListener {

    public final DigitalInputDialog dialog;
    public final int action;

    public KeypadClickListener(DigitalInputDialog _dialog, int action) {
        this.action = action;
        dialog = _dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {

            case 0: {
                dialog.dismiss();
                break;
            }
            default: {
                DigitalInputDialog it = dialog;

                // remove the last typed character
                if (!TextUtils.isEmpty(it.inputText)) {
                    // The pattern ".$" matches only the final character, so "125" becomes "12".
                    it.inputText = it.inputText.replaceFirst(".$", "");
                    it.inputTV.setText(it.inputText);
                }
                if (!TextUtils.isEmpty(it.inputText)) {
                    // Integer.valueOf throws NumberFormatException if the remaining text is not a
                    // valid int, for example digits beyond 2147483647.
                    int parsedInt = Integer.valueOf(it.inputText);
                    it.value = parsedInt;
                } else {
                    // Deleting the only digit leaves empty text, and value drops to 0.
                    it.value = 0;
                }
                break;
            }
        }
    }
}
