/*
 * Frees storage by deleting converted output files, then posts a TaskDispatcher to continue with
 * onDone. Type 0 works on a FrameRateActivity's models in the order set by SortComparator and
 * dispatches with code 9. Every other type works on a SizeWarningListener's cached frames sorted
 * by creation time and dispatches with code 19. Both skip the entry in current use and delete only
 * while the estimate plus 1.5 GB still exceeds free space.
 */
package app.norvorix.export;

import app.speed.update.ThreadUtils;
import files.FileUtil;
import app.tasks3.TaskDispatcher;
import app.thumb.SystemUtils;
import com.weltetec.garlator.compatibility.entity.CMFrameCvModel;
import com.weltetec.garlator.entity.FrameCvModel;
import norvorix.FrameCache;
import norvorix.SizeWarningListener;
import java.util.ArrayList;
import java.util.Collections;

public final class SortAndTrimTask implements Runnable {
    public final int type;
    public final Object target;
    public final double sizeLimit;
    public final Runnable onDone;

    public SortAndTrimTask(Object target, double sizeLimit, Runnable onDone, int type) {
        this.type = type;
        this.target = target;
        this.sizeLimit = sizeLimit;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        switch (type) {
            case 0: {
                ConfirmExportCallback listener = (ConfirmExportCallback) target;
                double sizeLimit = this.sizeLimit;
                Runnable onDone = this.onDone;
                FrameModelManager fm = listener.activity.frameModel;
                // The keys are copied into a list, so removing entries from fm.models inside the
                // loop does not disturb the iteration.
                ArrayList<FrameRateKey> frameRates = new ArrayList<>(fm.models.keySet());
                Collections.sort(frameRates, new SortComparator(fm, 0));

                for (FrameRateKey curMetaKey : frameRates) {
                    FrameCvModel model = (FrameCvModel) fm.models.get(curMetaKey);
                    // The model under originalKey is compared by identity and is never deleted.
                    if (model == fm.models.get(fm.originalKey)) {
                        continue;
                    }
                    // Free space is read again for each model, so deletion stops as soon as
                    // sizeLimit / 1024 + 1.5 GB fits.
                    double available = SystemUtils.getAvailableStorageGb();
                    if (sizeLimit / 1024.0 + 1.5 > available) {
                        FileUtil.deleteFile(model.getMediaMetadata().filePath);
                        fm.models.remove(curMetaKey);
                    }
                }

                // The dispatcher is posted in both branches, even when nothing was deleted, so
                // onDone still gets its chance to run.
                ThreadUtils.post(new TaskDispatcher(listener, onDone, 9));
                break;
            }
            default: {
                SizeWarningListener listener = (SizeWarningListener) target;
                double sizeLimit = this.sizeLimit;
                Runnable onDone = this.onDone;
                FrameCache cache = listener.activity.session;
                // Values are copied so that removing them from cache.frames during the loop is not
                // a problem.
                ArrayList<CMFrameCvModel> frameRates = new ArrayList<>(cache.frames.values());
                Collections.sort(frameRates, app.videoconvert.SortComparator.SORT_BY_CREATE_TIME);

                for (CMFrameCvModel model : frameRates) {
                    // The frame stored under the cache's current frameRate is kept, matched by
                    // identity.
                    if (model == cache.frames.get(cache.frameRate)) {
                        continue;
                    }
                    double available = SystemUtils.getAvailableStorageGb();
                    if (sizeLimit / 1024.0 + 1.5 > available) {
                        FileUtil.deleteFile(model.getMediaMetadata().filePath);
                        // Removing through the values view drops the first map entry whose value
                        // equals this model.
                        cache.frames.values().remove(model);
                    }
                }

                ThreadUtils.post(new TaskDispatcher(listener, onDone, 19));
                break;
            }
        }
    }
}
