/*
 * Receives export results and progress from GlVideoExporter, which may call from a non-UI thread.
 * Both are forwarded to the activity's UI thread as tasks, and progress updates are throttled.
 */
package rife.ui;

import android.net.Uri;

import com.weltetec.garlator.activity.rife.RifeEditActivity;

import com.prilaren.vavcomposition.export.ExportConfig;
import app.enhance.EnhanceProgressTask;
import app.task3.ExportCallbackTask;
import app.videoexport.ExportListener;
import app.videoexport.ExportResult;
import app.videoexport.GlVideoExporter;

public final class ExportCallback implements ExportListener {
    public final RifeEditActivity activity;

    public final GlVideoExporter exporter;

    public final String outputPath;

    public long lastProgressTime;

    public ExportCallback(RifeEditActivity activity, GlVideoExporter exporter, String outputPath) {
        this.activity = activity;
        this.exporter = exporter;
        this.outputPath = outputPath;
    }

    @Override
    public final void onResult(ExportConfig config, ExportResult result, Uri uri) {
        activity.runOnUiThread(new ExportCallbackTask(this, exporter, result, outputPath));
    }

    @Override
    public final void onProgress(long progress, long total) {
        long time = System.currentTimeMillis();
        long duration = time - lastProgressTime;
        // Progress is posted at most once per more than 40 ms. lastProgressTime starts at 0, so
        // the first call always posts. For example, calls at 1000, 1030 and 1050 post at 1000 and
        // 1050 only.
        if (duration > 40) {
            activity.runOnUiThread(new EnhanceProgressTask(this, progress, total, 1));
            lastProgressTime = time;
        }
    }
}
