/*
 * Convert-dialog callback for the result screen. On cancel or on success it dismisses the dialog
 * and clears convertDialog; on success with a result it opens VideoShareActivity.
 */
package ui.result.listener;

import android.app.Dialog;

import app.dialog.ConvertOptionDialog;
import com.weltetec.garlator.activity.result.ResultActivity;
import com.weltetec.garlator.activity.videoshare.VideoShareActivity;

public final class ShareDialogCallback implements ConvertOptionDialog.ConvertCallback {
    public final ResultActivity activity;

    public ShareDialogCallback(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        Dialog dialog = activity.convertDialog;
        if (dialog != null) {
            dialog.dismiss();
            activity.convertDialog = null;
        }
    }

    @Override
    public void onSuccess(String str) {
        Dialog dialog = activity.convertDialog;
        if (dialog != null) {
            dialog.dismiss();
            activity.convertDialog = null;
        }
        // A null result only closes the dialog; a non-null string is passed to
        // VideoShareActivity.start.
        if (str != null) {
            VideoShareActivity.start(activity, str);
        }
    }
}
