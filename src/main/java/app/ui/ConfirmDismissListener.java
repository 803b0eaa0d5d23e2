/*
 * Cancel callback for a download dialog: it cancels the current download on the shared
 * DownloadManager first, then dismisses the dialog obtained from the held view.
 */
package app.ui;

import app.dialog.DownloadingEffectsDialog;
import app.download.DownloadManager;

import com.weltetec.garlator.view.SelectHighlightView;

public final class ConfirmDismissListener implements DownloadingEffectsDialog.DownloadCancelCallback {

    public final SelectHighlightView dialog;

    public ConfirmDismissListener(SelectHighlightView dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        DownloadManager.getInstance().cancelDownload();
        SelectHighlightView.dialogOf(dialog).dismiss();
    }
}
