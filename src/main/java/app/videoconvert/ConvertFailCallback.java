/*
 * Handles the two buttons of the dialog shown when a conversion fails. The primary button deletes
 * the file at path, clears the activity's exporting flag, rebuilds the player and reports a
 * failure event. The secondary button passes the stored arguments back to the activity's
 * export-result handler with the toast flag set to true.
 */
package app.videoconvert;

import com.weltetec.garlator.activity.videoconvert.VideoConvertCutActivity;

import app.clicks.AppUtils;
import app.dialog.MessageDialog;
import files.FileUtil;

public final class ConvertFailCallback implements MessageDialog.MessageDialogListener {
    public final VideoConvertCutActivity activity;

    public final int arg0;

    public final int arg1;

    public final String path;

    public ConvertFailCallback(VideoConvertCutActivity activity, int arg0, int arg1, String path) {
        this.activity = activity;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.path = path;
    }

    @Override
    public final void onPrimaryClick() {
        try {
            // Deletion errors are only printed, so the exporting flag and player are still reset
            // below.
            FileUtil.deleteFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.exporting = false;
        activity.initPlayer();
        AppUtils.reportEvent("cn_core data", "格式转换_convert_失败");
    }

    @Override
    public final void onSecondaryClick() {
        VideoConvertCutActivity.handleExportResult(activity, arg0, true, arg1, path);
    }
}
