/*
 * Closes a CloseableDialog when its close button is tapped, ignoring taps that ClickUtil reports
 * as too fast and clicks from any other view.
 */
package app.dialog;

import android.view.View;

import click.ClickUtil;

public final class CloseableDialogClickListener implements View.OnClickListener {
    public final CloseableDialog dialog;

    @Override
    public final void onClick(View view) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        if (view.getId() == dialog.closeBtn.getId()) {
            dialog.dismiss();
        }
    }

    public CloseableDialogClickListener(CloseableDialog dialog) {
        this.dialog = dialog;
    }
}
