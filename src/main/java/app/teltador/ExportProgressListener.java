/*
 * Receives export events and forwards each one to the activity's UI thread. Progress events become
 * UpdateTask runs with callback, and the final result becomes a BackgroundTask run with exporter,
 * tag and doneCallback. The activity must outlive the export for runOnUiThread to be useful.
 */
package app.teltador;

import android.net.Uri;

import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;
import com.prilaren.vavcomposition.export.ExportConfig;

import app.background.tasks.BackgroundTask;
import callback.ResultCallback;
import app.task3.UpdateTask;
import app.videoexport.ExportCallback;
import app.videoexport.ExportListener;
import app.videoexport.ExportResult;

public final class ExportProgressListener implements ExportListener {
    public final ExportCallback exporter;
    public final ResultCallback doneCallback;
    public final String tag;
    public final MediaLoaderActivity activity;
    public final ResultCallback callback;

    @Override
    public void onProgress(long progress, long total) {
        // A new UpdateTask, mode 4, is queued for every progress event with both counters.
        activity.runOnUiThread(new UpdateTask(this, progress, total, callback, 4));
    }

    @Override
    public void onResult(ExportConfig config, ExportResult result, Uri outputUri) {
        // Only result is forwarded, in BackgroundTask mode 3; config and outputUri are not passed
        // on.
        activity.runOnUiThread(new BackgroundTask(this.exporter, result, tag, doneCallback, 3));
    }

    public ExportProgressListener(
            MediaLoaderActivity activity,
            ResultCallback callback,
            ExportCallback exporter,
            String tag,
            ResultCallback doneCallback) {
        this.activity = activity;
        this.callback = callback;
        this.exporter = exporter;
        this.tag = tag;
        this.doneCallback = doneCallback;
    }
}
