/*
 * Acts on the not-enough-storage dialog. Cancel does nothing, while confirm shows the wait screen
 * and runs SortAndTrimTask in the background with the size estimate and the retry runnable from
 * ResolutionListener.
 */
package norvorix;

import com.weltetec.garlator.compatibility.activity.norvorix.CMFrameRateActivity;

import app.dialog.NotEnoughStorageDialog;
import app.norvorix.export.SortAndTrimTask;
import app.speed.update.ThreadUtils;

public final class SizeWarningListener implements NotEnoughStorageDialog.StorageActionListener {
    public final CMFrameRateActivity activity;
    public final double sizeMb;
    public final Runnable onConfirm;

    public SizeWarningListener(final CMFrameRateActivity activity,
                               final double sizeMb,
                               final Runnable onConfirm) {
        this.activity = activity;
        this.sizeMb = sizeMb;
        this.onConfirm = onConfirm;
    }

    @Override
    public final void onCancel() {}

    @Override
    public final void onConfirm() {
        // The wait screen is raised before the task is queued.
        this.activity.setWaitScreen(true);
        ThreadUtils.execute(new SortAndTrimTask(this, this.sizeMb, this.onConfirm, 1));
    }
}
