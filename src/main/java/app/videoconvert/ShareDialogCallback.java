/*
 * Handles the end of the convert-option dialog on the format-conversion screen. Both outcomes
 * dismiss the activity's dialog if it is set and clear the field, and a success with a non-null
 * path also opens the share screen for that path.
 */
package app.videoconvert;

import com.weltetec.garlator.activity.videoconvert.FormatConversionActivity;
import com.weltetec.garlator.activity.videoshare.VideoShareActivity;

import app.dialog.ConvertOptionDialog;

public final class ShareDialogCallback implements ConvertOptionDialog.ConvertCallback {
    public final FormatConversionActivity activity;

    public ShareDialogCallback(FormatConversionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String path) {
        if (activity.dialog != null) {
            activity.dialog.dismiss();
            activity.dialog = null;
        }
        // A success with a null path only closes the dialog.
        if (path != null) {
            VideoShareActivity.start(activity, path);
        }
    }

    @Override
    public void onCancel() {
        if (activity.dialog != null) {
            activity.dialog.dismiss();
            activity.dialog = null;
        }
    }
}
