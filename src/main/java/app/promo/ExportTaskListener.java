/*
 * Listens to an export's progress and result in a flow that does not retry. Progress is turned
 * into a whole-number percentage and forwarded as an EnhanceProgressTask only when it changes,
 * while every value still goes to PlaybackTimer. The result is handed to ExportEndRunnable on the
 * UI thread, together with the callback to release, the output name and the request code.
 */
package app.promo;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.prilaren.vavcomposition.export.ExportConfig;

import app.enhance.EnhanceProgressTask;
import app.speed.update.ThreadUtils;
import app.timing.PlaybackTimer;
import app.videoexport.ExportCallback;
import app.videoexport.ExportListener;
import app.videoexport.ExportResult;

public final class ExportTaskListener implements ExportListener {
    /**
     * The last percentage seen, compared with each new value to skip duplicate UI posts.
     */
    public int progress = 0;
    public final Activity activity;
    /**
     * The export callback itself, which ExportEndRunnable releases when the export ends.
     */
    public final ExportCallback progressDialog;
    public final ExportManager.ExportUi exportUi;
    public final ExportConfig exportInfo;
    public final ExportManager manager;
    public final String outputName;
    public final int requestCode;

    @Override
    public void onProgress(long current, long total) {
        // Example: 250 of 1000 gives 25.
        int progress = (int) (current * 1f / total * 100F);
        if (this.progress != progress) {
            ThreadUtils.post(new EnhanceProgressTask(exportUi, current, total, 3));
        }
        this.progress = progress;
        PlaybackTimer.onProgress(progress);
    }

    @Override
    public void onResult(ExportConfig exportConfig, ExportResult result, Uri outputUri) {
        Log.e(manager.TAG, "onEnd: ");
        // The listener passes itself so ExportEndRunnable can reach the manager's log tag.
        activity.runOnUiThread(new ExportEndRunnable(
                this, progressDialog, activity, result, exportUi, outputUri, exportInfo,
                outputName, requestCode
        ));
    }



    public ExportTaskListener(ExportManager exportManager, ExportManager.ExportUi exportUi, Activity activity, ExportCallback exportCallback, ExportConfig exportConfig, String nameWithExt, int requestCode) {
        this.manager = exportManager;
        this.exportUi = exportUi;
        this.activity = activity;
        this.progressDialog = exportCallback;
        this.exportInfo = exportConfig;
        this.outputName = nameWithExt;
        this.requestCode = requestCode;
    }
}
