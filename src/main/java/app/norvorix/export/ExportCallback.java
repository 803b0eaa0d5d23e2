/*
 * Handles the two buttons of a message dialog shown about an exported file at path. The primary
 * button deletes that file and runs onDone. The secondary button runs
 * FrameRateActivity.handleExportResult again with the stored arguments, but with showToast set to
 * true.
 */
package app.norvorix.export;

import app.dialog.MessageDialog;
import files.FileUtil;
import com.weltetec.garlator.activity.norvorix.FrameRateActivity;
import media.MediaMetadata;

public final class ExportCallback implements MessageDialog.MessageDialogListener {
    public final FrameRateActivity activity;
    public final int frameRate;
    public final MediaMetadata project;
    public final FrameRateKey info;
    public final Runnable onDone;
    public final String path;

    public ExportCallback(FrameRateActivity activity, int frameRate, MediaMetadata project,
                   FrameRateKey info, Runnable onDone, String path) {
        this.activity = activity;
        this.frameRate = frameRate;
        this.project = project;
        this.info = info;
        this.onDone = onDone;
        this.path = path;
    }

    @Override
    public void onPrimaryClick() {
        // A failed delete is only printed, so onDone still runs afterwards.
        try {
            FileUtil.deleteFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (onDone != null) {
            onDone.run();
        }
    }

    @Override
    public void onSecondaryClick() {
        // The arguments are the fields captured at construction, except showToast, which is always
        // passed as true here.
        FrameRateActivity.handleExportResult(activity, frameRate, true, project, info, onDone, path);
    }
}
