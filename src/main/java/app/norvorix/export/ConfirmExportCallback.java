/*
 * Handles the answer from the low-storage dialog. Confirming shows the wait screen and starts
 * SortAndTrimTask, which deletes older converted outputs to free space and then passes onDone on.
 * Cancelling does nothing.
 */
package app.norvorix.export;

import app.dialog.NotEnoughStorageDialog;
import app.speed.update.ThreadUtils;
import com.weltetec.garlator.activity.norvorix.FrameRateActivity;

public final class ConfirmExportCallback implements NotEnoughStorageDialog.StorageActionListener {
    public final FrameRateActivity activity;
    public final double sizeLimit;
    public final Runnable onDone;

    public ConfirmExportCallback(FrameRateActivity activity, double sizeLimit, Runnable onDone) {
        this.activity = activity;
        this.sizeLimit = sizeLimit;
        this.onDone = onDone;
    }

    @Override
    public void onConfirm() {
        // The wait screen goes up before the task is handed to ThreadUtils.execute. Type 0 selects
        // the branch of SortAndTrimTask that casts its target back to this class. sizeLimit and
        // onDone are passed through unchanged.
        activity.setWaitScreen(true);

        ThreadUtils.execute(new SortAndTrimTask(this, this.sizeLimit, this.onDone, 0));
    }

    @Override
    public void onCancel() {
        // do nothing
    }
}
