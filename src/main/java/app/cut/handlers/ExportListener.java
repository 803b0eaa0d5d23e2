/*
 * Forwards export progress and completion to the cut activity's UI thread. onProgress wraps the
 * two values and progressCallback in a ProgressNotifier of kind 3; onFinished passes source, the
 * result, path and resultCallback to an ExportCallbackTask of kind 6. runOnUiThread runs the task
 * at once when already on the UI thread, otherwise it posts it.
 */
package app.cut.handlers;

import android.net.Uri;

import com.weltetec.garlator.compatibility.activity.cut.CMCutActivity;

import app.videoexport.ExportResult;
import app.task3.ExportCallbackTask;
import app.cut.ProgressNotifier;
import callback.ResultCallback;
import app.media.transcode.ExportCallback;
import com.prilaren.vavcomposition.export.ExportConfig;
import app.media.transcode.ExportTaskHandler;

public final class ExportListener implements ExportCallback {
    public final CMCutActivity activity;
    public final ResultCallback progressCallback;
    public final ExportTaskHandler source;
    public final String path;
    public final ResultCallback resultCallback;

    public ExportListener(CMCutActivity cMCutActivity, ResultCallback resultCallback, ExportTaskHandler exportTaskHandler, String str, ResultCallback resultCallback2) {
        this.activity = cMCutActivity;
        this.progressCallback = resultCallback;
        this.source = exportTaskHandler;
        this.path = str;
        this.resultCallback = resultCallback2;
    }

    @Override
    public final void onProgress(long j, long j2) {
        this.activity.runOnUiThread(new ProgressNotifier(this, j, j2, this.progressCallback, 3));
    }

    @Override
    public final void onFinished(ExportConfig exportConfig, ExportResult exportResult, Uri uri) {
        // Only the ExportResult is forwarded; exportConfig and uri are dropped.
        this.activity.runOnUiThread(new ExportCallbackTask(this.source, exportResult, this.path, this.resultCallback, 6));
    }
}
