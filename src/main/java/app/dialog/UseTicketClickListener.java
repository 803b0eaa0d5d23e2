/*
 * Handles the confirm and close buttons of a UseTicketConfirmDialog and drops clicks that AppUtils
 * reports as repeated. Confirm calls the optional listener's onConfirm before dismissing; close
 * only dismisses.
 */
package app.dialog;

import android.view.View;

import app.clicks.AppUtils;

public final class UseTicketClickListener implements View.OnClickListener {

    public final UseTicketConfirmDialog dialog;

    public UseTicketClickListener(UseTicketConfirmDialog _dialog) {
        dialog = _dialog;
    }

    @Override
    public final void onClick(View v) {
        if (AppUtils.isRepeatedClick()) {
            return;
        }

        int id = v.getId();

        if (id == dialog.confirmBtn.getId()) {
            if (dialog.listener != null) {
                dialog.listener.onConfirm();
            }
            dialog.dismiss();
        } else if (id == dialog.closeBtn.getId()) {
            dialog.dismiss();
        }

    }
}
