/*
 * Moves export events onto the cut activity's UI thread. Each progress report becomes a type-0
 * ProgressNotifier carrying this listener and the progress callback. The final result becomes a
 * type-1 ExportCallbackTask with the export callback, the output path and the result callback. The
 * ExportConfig and Uri that come with the result are not passed on.
 */
package app.cut;

import android.net.Uri;

import com.weltetec.garlator.activity.cut.CutActivity;
import com.prilaren.vavcomposition.export.ExportConfig;

import app.task3.ExportCallbackTask;
import app.videoexport.ExportCallback;
import app.videoexport.ExportListener;
import app.videoexport.ExportResult;
import callback.ResultCallback;

public final class ExportProgressListener implements ExportListener {
    public final CutActivity activity;
    public final ResultCallback progressCallback;
    public final ExportCallback exportCallback;
    public final String path;
    public final ResultCallback resultCallback;

    public ExportProgressListener(final CutActivity activity, final ResultCallback progressCallback, final ExportCallback exportCallback, final String path, final ResultCallback resultCallback) {
        this.activity = activity;
        this.progressCallback = progressCallback;
        this.exportCallback = exportCallback;
        this.path = path;
        this.resultCallback = resultCallback;
    }

    @Override
    public final void onProgress(final long n, final long n2) {
        // The notifier reads activity back from this listener so it can skip the update once the
        // screen is finishing or destroyed.
        this.activity.runOnUiThread(new ProgressNotifier(this, n, n2, this.progressCallback, 0));
    }

    @Override
    public final void onResult(final ExportConfig exportConfig, final ExportResult exportResult, final Uri uri) {
        this.activity.runOnUiThread(new ExportCallbackTask(this.exportCallback, exportResult, this.path, this.resultCallback, 1));
    }
}
