/*
 * Click listener that dismisses a DurationWarningDialog only when the clicked view has the id of
 * that dialog's okButton; clicks on other views do nothing.
 */
package app.dialog;

import android.view.View;

public final class DurationWarningOkListener implements View.OnClickListener {
    public final DurationWarningDialog dialog;

    public DurationWarningOkListener(DurationWarningDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == this.dialog.okButton.getId()) {
            this.dialog.dismiss();
        }
    }
}
