/*
 * Handles the end of the convert-option dialog on the convert-and-cut screen. Both outcomes
 * dismiss the activity's failedDialog if it is present and clear the field. A success with a
 * non-null path opens the share screen, while a cancel rebuilds the player instead.
 */
package app.videoconvert;

import com.weltetec.garlator.activity.videoconvert.VideoConvertCutActivity;
import com.weltetec.garlator.activity.videoshare.VideoShareActivity;

import app.dialog.ConvertOptionDialog;

public final class VideoShareCallback implements ConvertOptionDialog.ConvertCallback {
    public final VideoConvertCutActivity activity;

    public VideoShareCallback(VideoConvertCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String path) {
        if (activity.failedDialog != null) {
            activity.failedDialog.dismiss();
            activity.failedDialog = null;
        }
        if (path != null) {
            VideoShareActivity.start(activity, path);
        }
    }

    @Override
    public void onCancel() {
        if (activity.failedDialog != null) {
            activity.failedDialog.dismiss();
            activity.failedDialog = null;
        }
        activity.initPlayer();
    }
}
