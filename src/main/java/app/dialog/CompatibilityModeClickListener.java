/*
 * Dismisses the owning CompatibilityModeOnDialog when the clicked view has the same ID as its OK
 * button; clicks from any other view are ignored.
 */
package app.dialog;

import android.view.View;

public final class CompatibilityModeClickListener
    implements View.OnClickListener {
    public final CompatibilityModeOnDialog dialog;
  
    @Override public final void onClick(View button) {
        if (button.getId() == dialog.okButton.getId()) {
            dialog.dismiss();
        }
    }
  
    public CompatibilityModeClickListener(CompatibilityModeOnDialog dialog) {
        this.dialog = dialog;
    }
}
