package actions;

import com.weltetec.garlator.activity.template.pretreat.cartoon.EditServerUploadActivity;

import app.task2.SwitchTask;
import app.thumb.ThreadUtils;

/**
 * UI-thread step of the cartoon upload screen, selected by kind: after the distill, the distilled
 * picture goes to the server job.
 */
public final class ActivityTask implements Runnable {
    public final EditServerUploadActivity activity;
    public final int kind;

    public ActivityTask(EditServerUploadActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            default: {
                // A screen that went away while distilling starts no upload.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                activity.uploadData.path = activity.distilledPath;
                activity.animateProgress(300, 10, 890);
                ThreadUtils.execute(new SwitchTask(new EditServerUploadActivity.UploadCallback(activity), 19));
                break;
            }
        }
    }
}
