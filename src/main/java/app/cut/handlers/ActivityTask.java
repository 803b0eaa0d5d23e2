/*
 * Runs one of two steps for a cut-activity job, chosen by kind. Kind 0 does no work itself: it
 * hands a copy of itself with kind 1 to ThreadUtils.execute. Kind 1, or any other value, deletes
 * the resized-video directory and then posts an ExportTask of kind 6 for the same activity and
 * index.
 */
package app.cut.handlers;

import com.weltetec.garlator.compatibility.activity.cut.CMCutActivity;

import files.FileUtil;
import app.promo.StoragePathManager;
import app.blur.handlers.ExportTask;
import app.speed.update.ThreadUtils;

public final class ActivityTask implements Runnable {
    public final int index;
    public final CMCutActivity activity;
    public final int kind;

    public ActivityTask(CMCutActivity cMCutActivity, int i, int i2) {
        this.kind = i2;
        this.activity = cMCutActivity;
        this.index = i;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                CMCutActivity cMCutActivity = this.activity;
                ThreadUtils.execute(new ActivityTask(cMCutActivity, this.index, 1));
                return;
            default:
                CMCutActivity cMCutActivity2 = this.activity;
                int i2 = this.index;
                // The old resized output is deleted before the export task is posted, so the
                // export starts with that directory gone.
                FileUtil.delete(StoragePathManager.getInstance().getAeResizeVideoDir());
                ThreadUtils.post(new ExportTask(cMCutActivity2, i2, 6));
                return;
        }
    }
}
