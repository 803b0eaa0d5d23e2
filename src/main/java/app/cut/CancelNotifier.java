/*
 * Adapter that lets two dialog cancel hooks drive one ExportCallback. The transcode listener's
 * onCancel and the processing dialog's onCancelClicked both call cancel on the callback when it is
 * non-null. The type field picks a switch branch, but both branches do the same thing.
 */
package app.cut;

import app.dialog.ProcessingDialog;
import app.dialog.TranscodeDialog;
import app.videoexport.ExportCallback;

public final class CancelNotifier implements TranscodeDialog.TranscodeListener, ProcessingDialog.CancelListener {
    public final int type;
    public final ExportCallback callback;

    public CancelNotifier(final ExportCallback callback, final int type) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void onCancel() {
        switch (this.type) {
            default: {
                final ExportCallback callback = this.callback;
                if (callback != null) {
                    callback.cancel();
                }
                return;
            }
            case 0: {
                final ExportCallback callback2 = this.callback;
                if (callback2 != null) {
                    callback2.cancel();
                }
            }
        }
    }

    /**
     * Ignores type, so it acts the same whatever type the notifier was built with.
     */
    public final void onCancelClicked() {
        final ExportCallback callback = this.callback;
        if (callback != null) {
            callback.cancel();
        }
    }
}
