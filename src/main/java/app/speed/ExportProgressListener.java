/*
 * Receives progress and result callbacks from a GL video export and hands both to the UI thread
 * through runOnUiThread. Progress becomes an UpdateTask for the saving dialog, and the result
 * becomes a mode-0 DeferredTask that finishes the export.
 */
package app.speed;

import android.net.Uri;
import android.util.Log;

import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity;
import com.prilaren.vavcomposition.export.ExportConfig;

import app.dialog.SavingDialog;
import app.task3.UpdateTask;
import app.videoexport.ExportListener;
import app.videoexport.ExportResult;
import app.videoexport.GlVideoExporter;

public final class ExportProgressListener implements ExportListener {
    public final SavingDialog dialog;
    public final GlVideoExporter exportTask;
    public final SpeedAdjustActivity activity;
    public final String outputPath;
    /**
     * Time of the last posted update in milliseconds. It starts at 0, so the first callback always
     * posts.
     */
    public long lastUpdateTime;

    public ExportProgressListener(SpeedAdjustActivity speedAdjustActivity, SavingDialog dialog, GlVideoExporter exportTask, String outputPath) {
        this.activity = speedAdjustActivity;
        this.dialog = dialog;
        this.exportTask = exportTask;
        this.outputPath = outputPath;
    }

    @Override
    public final void onProgress(long elapsedTimeUs, long totalTimeUs) {
        Log.e(this.activity.TAG, "onProgressed: " + elapsedTimeUs + "  " + totalTimeUs);
        long currentTimeMillis = System.currentTimeMillis();

        // Posts at most once per 40 ms. Callbacks at 1000, 1030 and 1050 ms post only at 1000 and
        // 1050.
        if (currentTimeMillis - this.lastUpdateTime > 40L) {
            Runnable updateProgress = new UpdateTask(this, this.dialog, elapsedTimeUs, totalTimeUs, 2);
            this.activity.runOnUiThread(updateProgress);

            lastUpdateTime = currentTimeMillis;
        }
    }

    @Override
    public final void onResult(ExportConfig exportConfig, ExportResult exportResult, Uri savedVideoUri) {
        // The listener, exporter, dialog, result and output path go in the order the mode-0 branch
        // casts them. The config and the saved URI are not passed on.
        Runnable processResult = new DeferredTask(this, this.exportTask, this.dialog, exportResult, this.outputPath, 0);
        this.activity.runOnUiThread(processResult);
    }
}
