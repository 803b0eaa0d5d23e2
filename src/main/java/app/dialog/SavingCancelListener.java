/*
 * Forwards a cancel-area click to the SavingDialog's SavingCallback, and does nothing while no
 * callback is set.
 */
package app.dialog;

import android.view.View;

public final class SavingCancelListener implements View.OnClickListener {
    public final SavingDialog owner;

    public SavingCancelListener(SavingDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onCancel();
        }
    }
}
