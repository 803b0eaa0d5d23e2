/*
 * Two-stage task chosen by type. Type 0 queues a type-1 copy of itself through
 * ThreadUtils.execute. Type 1 empties the resize-video directory and then posts an
 * ActivityTaskRunnable with the same activity and index.
 */
package app.cut;

import com.weltetec.garlator.activity.cut.CutActivity;

import app.blur.handlers.ActivityTaskRunnable;
import app.promo.StoragePathManager;
import app.speed.update.ThreadUtils;
import files.FileUtil;

import java.util.Objects;

public final class CutActivityAction implements Runnable {
    public final int type;
    public final CutActivity activity;
    public final int index;

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                final CutActivity activity = this.activity;
                final int index = this.index;
                Objects.requireNonNull(activity);
                ThreadUtils.execute(new CutActivityAction(activity, index, 1));
                return;
            }
            default: {
                final CutActivity activity = this.activity;
                final int index = this.index;
                Objects.requireNonNull(activity);
                // The directory is emptied before the follow-up is posted, so that task is only
                // queued once cleaning has returned.
                FileUtil.cleanDirectory(StoragePathManager.getInstance().getAeResizeVideoDir());
                ThreadUtils.post(new ActivityTaskRunnable(activity, index, 1));
            }
        }
    }

    /**
     * Type 0 starts the chain; any other value runs the cleaning stage directly.
     */
    public CutActivityAction(final CutActivity activity, final int index, final int type) {
        this.type = type;
        this.activity = activity;
        this.index = index;
    }
}
