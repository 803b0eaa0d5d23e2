/*
 * Listens to the two buttons of the message dialog shown when an export fails. The primary button
 * deletes the temporary output file and runs the done callback. The secondary button passes the
 * same session id, metadata, callback and temp path back to BasicBlurActivity.onExportResult, this
 * time with showResult true.
 */
package blur;

import com.weltetec.garlator.activity.blur.basic.BasicBlurActivity;

import app.dialog.MessageDialog;
import files.FileUtil;
import media.MediaMetadata;

public final class BlurExportCallback implements MessageDialog.MessageDialogListener {
    public final BasicBlurActivity activity;
    public final int sessionId;
    public final MediaMetadata config;
    public final Runnable onDone;
    public final String tempPath;

    public BlurExportCallback(BasicBlurActivity activity, int sessionId, MediaMetadata config, Runnable onDone, String tempPath) {
        this.activity = activity;
        this.sessionId = sessionId;
        this.config = config;
        this.onDone = onDone;
        this.tempPath = tempPath;
    }

    @Override
    public final void onPrimaryClick() {
        try {
            // A failed delete is only printed, so onDone still runs.
            FileUtil.delete(this.tempPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.onDone != null) {
            this.onDone.run();
        }
    }

    @Override
    public final void onSecondaryClick() {
        // This re-enters the same handler that ExportEndTask uses for failed exports, so the
        // dialog can appear again.
        BasicBlurActivity.onExportResult(this.activity, sessionId, true, this.config, this.onDone, this.tempPath);
    }
}
