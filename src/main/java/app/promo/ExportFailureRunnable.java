/*
 * Handles the result of an export started by ExportManager.startExport, posted to the UI thread.
 * It holds every argument of that export, so a failure can restart it at a lower resolution
 * through ExportManager.handleExportResult. Success and cancellation close the loading dialog and
 * report to the UI. The reexport flag is passed through so the UI knows whether this was a retry.
 * Cancellation also deletes the partial output file.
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
import media.MediaMetadata;
import files.FileUtil;

public final class ExportFailureRunnable implements Runnable {
    public final ExportManager manager;
    public final ExportCallback callback;
    public final Activity activity;
    public final ExportResult result;
    public final ExportManager.ExportUi exportUi;
    public final Uri outputUri;
    public final ExportConfig exportInfo;
    public final String fileName;
    /**
     * True when this export was itself a retry; handleExportResult then steps the resolution down
     * without asking the user.
     */
    public final boolean reexport;
    public final String outputPath;
    /**
     * The resolution level the failed export used, from which the next lower level is chosen.
     */
    public final int resolution;
    public final MediaMetadata mediaInfo;
    public final int blurLevel;
    public final long startUs;
    public final long endUs;
    public final int level;
    public final String dirPath;

    public ExportFailureRunnable(ExportManager exportManager, ExportCallback exportCallback, Activity activity,
                                 ExportResult result, ExportManager.ExportUi ui, Uri uri, ExportConfig exportConfig,
                                 String fileName, boolean reExport, String outputPath, int resolution,
                                 MediaMetadata mediaInfo, int blurLevel, long startUs, long endUs, int frameLevel,
                                 String dirPath) {
        this.manager = exportManager;
        this.callback = exportCallback;
        this.activity = activity;
        this.result = result;
        this.exportUi = ui;
        this.outputUri = uri;
        this.exportInfo = exportConfig;
        this.fileName = fileName;
        this.reexport = reExport;
        this.outputPath = outputPath;
        this.resolution = resolution;
        this.mediaInfo = mediaInfo;
        this.blurLevel = blurLevel;
        this.startUs = startUs;
        this.endUs = endUs;
        this.level = frameLevel;
        this.dirPath = dirPath;
    }

    @Override
    public final void run() {
        Log.e(manager.TAG, "onEnd: ");
        // Release happens before the lifecycle check, so export resources are freed even when the
        // screen is gone.
        if (callback != null) {
            callback.release();
        }
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (result.code == ExportResult.SUCCESS) {
            exportUi.getLoadingDialog().dismiss();
            String showedPath = outputUri != null ? outputUri.toString() : exportInfo.destPath;
            exportUi.showExportSuccess(showedPath,
                    GlUtils.join(new StringBuilder().append(StoragePathManager.dcimDir), File.separator, fileName),
                    reexport);
            PlaybackTimer.flushSessionOnStop();
        } else if (result.code == ExportResult.CANCELLED) {
            try {
                // A cancelled export leaves a partial file at outputPath. Deletion errors are only
                // printed, so the UI still updates.
                FileUtil.deleteFile(outputPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            exportUi.getLoadingDialog().dismiss();
            ToastUtils.showShortToast(activity.getResources().getString(R.string.process_cancel_tip));
            exportUi.showExportFailed(reexport);
            PlaybackTimer.flushSession();
        } else {
            Log.e(manager.TAG, "onEnd: " + this.result);
            // The loading dialog is left to handleExportResult. It dismisses the dialog when it
            // shows a message, and keeps it open when it restarts the export at the next lower
            // resolution.
            manager.handleExportResult(manager, resolution, reexport, mediaInfo,
                    blurLevel, startUs, endUs, level, fileName, dirPath, activity, exportUi, outputPath);
            PlaybackTimer.flushSessionOnPause();
        }
    }
}
