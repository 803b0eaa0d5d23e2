/*
 * Cancels a running export when the user cancels the processing dialog, then dismisses the dialog
 * and shows the wait screen.
 */
package app.garlator.callbacks;

import com.weltetec.garlator.activity.template.EditTemplateActivity;

import app.dialog.ProcessingDialog;
import app.videoexport.ExportCallback;

public final class ExportDialogCallback implements ProcessingDialog.CancelListener {

    public final EditTemplateActivity activity;
    public final ExportCallback exporter;

    @Override
    public void onCancel() {
        // Because of the isCancelled check, a second cancel does nothing. The wait screen stays up
        // until the cancelled export result is handled.
        if (!this.exporter.isCancelled()) {
            this.exporter.cancel();
            this.activity.getLoadingDialog().dismiss();
            this.activity.setWaitScreen(true);
        }
    }

    public ExportDialogCallback(EditTemplateActivity activity, ExportCallback exporter) {
        this.activity = activity;
        this.exporter = exporter;
    }
}
