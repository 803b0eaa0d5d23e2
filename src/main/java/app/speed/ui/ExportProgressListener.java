/*
 * Relays a speed export's progress and completion to CMSpeedAdjustActivity's UI thread. Progress
 * calls are throttled through lastUpdateMs, and each one passed on hands the saving dialog and
 * positions to an UpdateTask. The finish call packs every constructor value and the result into an
 * ExportEndRunnable, so it sees the exporter, config, path, index and tag the export began with.
 */
package app.speed.ui;

import android.net.Uri;

import com.weltetec.garlator.compatibility.activity.edit.speed.CMSpeedAdjustActivity;

import app.dialog.SavingDialog;
import app.raltario.ExportEndRunnable;
import app.media.transcode.ExportCallback;
import com.prilaren.vavcomposition.export.ExportConfig;
import app.task3.UpdateTask;
import app.videoexport.ExportResult;
import exporter.SpeedExporter;

public final class ExportProgressListener implements ExportCallback {
    /**
     * Time of the last forwarded update; it starts at 0, so the first progress call always passes.
     */
    public long lastUpdateMs;

    public final String tag;
    public final CMSpeedAdjustActivity activity;
    public final SavingDialog project;
    public final SpeedExporter sink;
    public final ExportConfig source;
    public final String outputPath;
    public final int index;

    public ExportProgressListener(CMSpeedAdjustActivity activity, SavingDialog project, SpeedExporter sink, ExportConfig source, String outputPath, int index, String tag) {
        this.activity = activity;
        this.project = project;
        this.sink = sink;
        this.source = source;
        this.outputPath = outputPath;
        this.index = index;
        this.tag = tag;
    }

    @Override
    public void onProgress(final long position, final long totalPositions) {
        long now = System.currentTimeMillis();
        // Throttle progress updates to one per 40 ms
        if (now - lastUpdateMs > 40) {
            activity.runOnUiThread(new UpdateTask(this, project, position, totalPositions, 5));
            // Stamped only when an update is posted, so skipped calls don't move the window; e.g.
            // after a post at 1000, a call at 1030 is dropped and one at 1041 is sent.
            lastUpdateMs = now;
        }
    }

    @Override
    public void onFinished(final ExportConfig result, ExportResult exit, Uri uri) {
        activity.runOnUiThread(new ExportEndRunnable(this, sink, project, exit, uri, source, outputPath, result, index, tag, 1));
    }
}
