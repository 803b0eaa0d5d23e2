/*
 * Handles the cancel tap of a DownloadingEffectsDialog: closes the dialog first, then notifies its
 * cancel callback if one is set.
 */
package app.dialog;

import android.view.View;

public final class DownloadCancelClickListener implements View.OnClickListener {
    public final DownloadingEffectsDialog dialog;

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        DownloadingEffectsDialog.DownloadCancelCallback callback = dialog.callback;
        if (callback != null) {
            callback.onCancel();
        }
    }

    public DownloadCancelClickListener(DownloadingEffectsDialog dialog) {
        this.dialog = dialog;
    }
}
