/*
 * Per-export progress and end listener for the camera GarlaTor export: it holds the dialog,
 * exporter, config and paths that ExportEndTask needs, and throttles progress posts to the UI
 * thread.
 */
package app.task3;

import android.net.Uri;

import com.weltetec.garlator.activity.camera.CameraActivity;
import com.prilaren.vavcomposition.export.ExportConfig;

import app.dialog.SavingDialog;
import app.garlator.GarlaTorExporter;
import app.videoexport.ExportResult;

/**
 * Receives camera GarlaTor export events and moves them onto the UI thread. Progress goes to
 * UpdateTask kind 0, which fills the 25-100 part of the bar, and the end goes to ExportEndTask.
 */
public final class ExportListener implements app.videoexport.ExportListener {
    public final CameraActivity activity;
    public final SavingDialog dialog;
    public final GarlaTorExporter session;
    public final ExportConfig exportConfig;
    public final String outputPath;
    public final String relativePath;
    /**
     * Starts at zero, so the first progress callback always posts; it only moves when a post
     * happens.
     */
    public long lastUpdateTime;

    public ExportListener(CameraActivity activity,
                          SavingDialog dialog,
                          GarlaTorExporter session,
                          ExportConfig exportConfig,
                          String outputPath,
                          String relativePath) {
        this.activity = activity;
        this.dialog = dialog;
        this.session = session;
        this.exportConfig = exportConfig;
        this.outputPath = outputPath;
        this.relativePath = relativePath;
    }

    @Override
    public void onProgress(long currentNs, long totalNs) {
        long now = System.currentTimeMillis();
        // Strictly more than 100 ms must pass: a callback 100 ms after the last post is dropped,
        // one at 101 ms posts.
        if (now - lastUpdateTime > 100L) {
            activity.runOnUiThread(new UpdateTask(this, currentNs, totalNs, dialog, 0));
            lastUpdateTime = now;
        }
    }

    @Override
    public void onResult(ExportConfig cfg, ExportResult result, Uri output) {
        // The cfg argument is ignored; the end task gets the config captured at construction, plus
        // the output Uri.
        activity.runOnUiThread(new ExportEndTask(this, session, result, dialog, output, exportConfig, outputPath, relativePath));
    }
}
