/*
 * Receives export progress and completion and moves both onto the UI thread. Progress posts are
 * throttled and carry the dialog and the callback given at construction. Completion builds an
 * ExportFinishTask from the stored session array, dialog, output path and start time.
 */
package rife;

import android.net.Uri;

import app.dialog.SavingDialog;
import app.motionblur.DecodeTask;
import app.timeline2.EventDispatcher;
import app.videoexport.ExportCallback;
import app.videoexport.ExportListener;
import app.videoexport.ExportResult;
import com.weltetec.garlator.test.rife.RifeTestActivity;
import com.prilaren.vavcomposition.export.ExportConfig;
import callback.ResultCallback;

public final class RifeExportListener implements ExportListener {
    public long lastUpdateTime;
    public final RifeTestActivity activity;
    public final SavingDialog dialog;
    public final ResultCallback progressCallback;
    public final ExportCallback[] sessions;
    public final String outputPath;
    public final ResultCallback resultCallback;
    public final long startTime;

    /**
     * The final result always goes to EventDispatcher.RIFE_TEST, whatever callback is passed. The
     * passed callback is used only for progress updates.
     */
    public RifeExportListener(RifeTestActivity activity, SavingDialog tranCodeDialog,
                              ResultCallback callback, ExportCallback[] session, String outputPath, long startTime) {

        EventDispatcher exportdispatcher = EventDispatcher.RIFE_TEST;
        this.activity = activity;
        this.dialog = tranCodeDialog;
        this.progressCallback = callback;
        this.sessions = session;
        this.outputPath = outputPath;
        this.resultCallback = exportdispatcher;
        this.startTime = startTime;
    }

    @Override
    public final void onProgress(long current, final long total) {
        long time = System.currentTimeMillis();
        // Progress is posted at most once per 40 ms. lastUpdateTime starts at 0, so the first call
        // always posts. With a post at 1000, a call at 1030 is dropped and one at 1045 posts.
        if (time - this.lastUpdateTime > 40) {
            this.lastUpdateTime = time;
            this.activity.runOnUiThread(new DecodeTask(this, current, total, this.dialog, this.progressCallback));
        }
    }

    @Override
    public final void onResult(ExportConfig config, ExportResult result, Uri uri) {

            // Completion runs on the UI thread because it dismisses the dialog and shows a toast.
            this.activity.runOnUiThread(new ExportFinishTask(this, this.sessions, this.dialog, result, this.outputPath, this.resultCallback, this.startTime));

    }
}
