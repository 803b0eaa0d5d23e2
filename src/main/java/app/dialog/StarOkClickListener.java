package app.dialog;

import android.view.View;

/**
 * The OK button of the low rating thank-you closes it.
 */
public final class StarOkClickListener implements View.OnClickListener {
    public final StarDialog dialog;

    public StarOkClickListener(StarDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
