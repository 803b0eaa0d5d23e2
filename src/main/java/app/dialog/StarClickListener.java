/*
 * Handles both RateDialog buttons: go dismisses and opens the app's market page, and close only
 * dismisses.
 */
package app.dialog;

import android.view.View;
import app.promo.AppUtils;

public final class StarClickListener implements View.OnClickListener {
    public final RateDialog dialog;

    public StarClickListener(RateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == dialog.goButton.getId()) {
            dialog.dismiss();

            // Any failure to open the market is printed and swallowed, and the dialog is already
            // closed.
            try {
                AppUtils.openAppInMarket(dialog.context.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == dialog.closeButton.getId()) {
            dialog.dismiss();
        }
    }
}
