/*
 * Runs one of the enter screen's actions, chosen by the number given at construction, against the
 * shared enter activity; each instance does exactly one thing when run.
 */
package rife.ui;

import app.clicks.AppUtils;
import app.videoexport.AppFeatureManager;
import selector.SMediaSelectionPreparer;
import app.teltador.ActivityRef;
import app.thumb.DeviceUtils;
import app.thumb.KvStore;

import com.weltetec.garlator.activity.mediaselector.MediaSelectionConfig;
import com.weltetec.garlator.activity.rife.RifeEnterActivity;

public final class RifeEnterActionRunnable implements Runnable {
    public final RifeEnterActivity activity;
    public final int action;

    public RifeEnterActionRunnable(RifeEnterActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Action 1 re-enables the UI, goes on with the granted trial and marks it used, 0 opens the
        // picker, and any other value returns to page 0.
        switch (this.action) {
            default:
                activity.setCurrentPage(0);
                break;
            case 1:
                activity.setUiEnabled(true);
                activity.enter(true);
                // The key is the activity's videoPath, so the trial flag is stored per video
                // rather than globally.
                KvStore.getInstance().putBoolean(activity.videoPath, false);

                AppUtils.reportEvent("cn_core data", "RIFE_点击试用");
                break;
            case 0:
                // Opens the video picker, limiting duration and resolution by device capability.
                AppFeatureManager manager = AppFeatureManager.getInstance();
                // The 4K check sets the picker's resolution cap below: 3840 when supported, 1920
                // otherwise.
                boolean result = manager.supports4K();

                ActivityRef ref = ActivityRef.of(activity);
                final SMediaSelectionPreparer builder = new SMediaSelectionPreparer(ref);

                builder.selectionMode(1);
                // Low-memory devices get MAX_DURATION_LOW_MEMORY as the limit; all others get
                // MAX_DURATION.
                long maxDuration = DeviceUtils.isLowMemory(activity) ?
                        RifeEnterActivity.MAX_DURATION_LOW_MEMORY : RifeEnterActivity.MAX_DURATION;
                ((MediaSelectionConfig) builder.config).maxDuration = maxDuration;
                builder.maxResolution(result ? 3840 : 1920);
                ((MediaSelectionConfig) builder.config).onlySelect = false;
                // Launching comes last, after selection mode, maximum duration, resolution cap and
                // onlySelect are all set on the builder's config.
                builder.forResult(1);
        }

    }
}
