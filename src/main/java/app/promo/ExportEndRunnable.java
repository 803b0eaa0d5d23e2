/*
 * Finishes an export on the UI thread after ExportTaskListener reports a result. The export
 * callback is released first, even when the activity is gone. The UI is then updated only if the
 * activity is still alive. Success shows the output location, cancellation shows a toast and the
 * failed state, and any other result ends the flow with the stored request code. Each outcome
 * flushes the playback timer session in its own way.
 */
package app.promo;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.vavcomposition.export.ExportConfig;

import java.io.File;

import app.thumb.ToastUtils;
import app.timing.PlaybackTimer;
import app.videoexport.ExportCallback;
import app.videoexport.ExportResult;
import util.GlUtils;

public final class ExportEndRunnable implements Runnable {
    public final ExportTaskListener taskListener;
    public final ExportCallback callback;
    public final Activity activity;
    public final ExportResult result;
    public final ExportManager.ExportUi exportUi;
    public final Uri uri;
    public final ExportConfig exportInfo;
    public final String outputName;
    public final int requestCode;

    public ExportEndRunnable(ExportTaskListener taskListener, ExportCallback callback, Activity activity,
                             ExportResult exportResult, ExportManager.ExportUi exportUi,
                             Uri uri, ExportConfig exportConfig, String nameWithExt,
                             int requestCode) {
        this.taskListener = taskListener;
        this.callback = callback;
        this.activity = activity;
        this.result = exportResult;
        this.exportUi = exportUi;
        this.uri = uri;
        this.exportInfo = exportConfig;
        this.outputName = nameWithExt;
        this.requestCode = requestCode;
    }

    @Override
    public final void run() {
        Log.e(taskListener.manager.TAG, "onEnd: ");
        // Releasing before the lifecycle check frees export resources even when there is no UI
        // left to update.
        if (callback != null) {
            callback.release();
        }
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (result.code == ExportResult.SUCCESS) {
            // The content Uri is preferred when the export produced one; otherwise the file path
            // from the config is shown.
            String showedPath = uri != null ? uri.toString() : exportInfo.destPath;
            // The second argument is the DCIM path built from the output name. reExport is always
            // false on this path.
            exportUi.showExportSuccess(
                    showedPath,
                    GlUtils.join(new StringBuilder().append(StoragePathManager.dcimDir), File.separator, outputName),
                    false);
            PlaybackTimer.flushSessionOnStop();
        } else if (result.code == ExportResult.CANCELLED) {
            ToastUtils.showShortToast(activity.getResources().getString(R.string.process_cancel_tip));
            exportUi.showExportFailed(false);
            PlaybackTimer.flushSession();
        } else {
            Log.e(taskListener.manager.TAG, "onEnd: " + this.result);
            // No retry is offered here: the flow ends and the request code passed in is reported.
            exportUi.onExportFinished(false, this.requestCode);
            PlaybackTimer.flushSessionOnPause();
        }
    }
}
