/*
 * Handles the two buttons of a message dialog shown for an export result. The primary button
 * passes the stored values to the activity's export-result handler, with true in the third
 * position. The secondary button deletes the file at the path and restarts the player.
 */
package app.speed;

import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity;

import app.dialog.MessageDialog;
import files.FileUtil;

public final class ConfirmCallback implements MessageDialog.MessageDialogListener {
    public final SpeedAdjustActivity activity;
    public final int startTime;
    public final int endTime;
    public final boolean flag;
    public final String path;

    public ConfirmCallback(SpeedAdjustActivity activity, int startTime, int endTime, boolean flag, String path) {
        super();
        this.activity = activity;
        this.startTime = startTime;
        this.endTime = endTime;
        this.flag = flag;
        this.path = path;
    }

    @Override
    public final void onPrimaryClick() {
        SpeedAdjustActivity.onExportResult(this.activity, this.startTime, true, this.endTime, this.flag, this.path);
    }

    @Override
    public final void onSecondaryClick() {
        try {
            // A failed delete is only printed, so the player restart below still runs.
            FileUtil.deleteFile(this.path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The flag is cleared before the player is initialized again.
        this.activity.playerReleased = false;
        this.activity.initPlayer();
    }
}
