/*
 * Handles clicks on CompatibilityModeConfirmDialog's views, and the action code given at
 * construction picks the behaviour. Action 0 dismisses the dialog and then notifies its confirm
 * listener. Every other code only dismisses.
 */
package app.dialog;

import android.view.View;

public final class ButtonClickListener
    implements View.OnClickListener {
    public final int action;
    public final CompatibilityModeConfirmDialog owner;
  
    @Override public final void onClick(View button) {
        switch (action) {
        case 0:
            final int defaultKind = CompatibilityModeConfirmDialog.defaultKind;
            // The dialog is dismissed before onConfirm runs. When no listener is set, the
            // notification is simply skipped.
            owner.dismiss();
            if (owner.listener != null) {
                owner.listener.onConfirm();
            }
            break;
        default:
            final int defaultKind1 = CompatibilityModeConfirmDialog.defaultKind;
            owner.dismiss();
            break;
        }
    }
  
    public ButtonClickListener(CompatibilityModeConfirmDialog owner, int action) {
        this.action = action;
        this.owner = owner;
    }
}
