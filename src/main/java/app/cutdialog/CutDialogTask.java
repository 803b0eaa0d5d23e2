package app.cutdialog;

import com.weltetec.garlator.activity.cut.CutActivity;

import app.dialog.TranscodeDialog;
import callback.ResultCallback;

/**
 * Shows the cut screen's transcode progress, a fraction from 0 to 1, in its dialog. Updates are
 * dropped once the screen is finishing or gone.
 */
public final class CutDialogTask implements ResultCallback<Float> {
    public final CutActivity activity;
    public final TranscodeDialog dialog;
    public final int kind;

    public CutDialogTask(CutActivity activity, TranscodeDialog dialog, int kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onResult(Float progress) {
        if (progress != null && !activity.isFinishing() && !activity.isDestroyed()) {
            dialog.updateProgress(progress);
        }
    }
}
