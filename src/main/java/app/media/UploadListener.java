/*
 * Receives export callbacks and moves each one onto the activity's UI thread. Progress is wrapped
 * in an UpdateTask carrying progressCallback, and completion in a BackgroundTask carrying the task
 * handler, the result, the path and doneCallback.
 */
package app.media;

import android.net.Uri;

import com.weltetec.garlator.compatibility.activity.mediaselector.CMMediaLoaderActivity;

import app.background.tasks.BackgroundTask;
import app.media.transcode.ExportCallback;
import com.prilaren.vavcomposition.export.ExportConfig;
import app.media.transcode.ExportTaskHandler;
import app.task3.UpdateTask;
import app.videoexport.ExportResult;
import callback.ResultCallback;

public final class UploadListener implements ExportCallback {
    public final CMMediaLoaderActivity activity;
    public final ResultCallback progressCallback;
    public final ExportTaskHandler task;
    public final String path;
    public final ResultCallback doneCallback;

    public UploadListener(CMMediaLoaderActivity activity, ResultCallback progressCallback, ExportTaskHandler task, String
            path, ResultCallback doneCallback) {
        this.activity = activity;
        this.progressCallback = progressCallback;
        this.task = task;
        this.path = path;
        this.doneCallback = doneCallback;
    }

    @Override
    public final void onProgress(final long current, final long total) {
        // The UpdateTask gets this listener, both counters, progressCallback and the kind 6, so
        // that callback is reached on the UI thread.
        this.activity.runOnUiThread(new UpdateTask(this, current, total, this.progressCallback, 6));
    }

    @Override
    public final void onFinished(final ExportConfig config, final ExportResult result, final Uri uri) {
        // The export config and the output uri are not forwarded; only the stored path identifies
        // the output to doneCallback.
        this.activity.runOnUiThread(new BackgroundTask(this.task, result, this.path, this.doneCallback, 14));
    }

}
