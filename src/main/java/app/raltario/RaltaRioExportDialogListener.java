/*
 * Forwards export callbacks from a ProjectExporter to the RaltaRioEditActivity UI thread. Progress
 * is throttled to one ProgressNotifier post per 40 ms. The final result is posted as an
 * ExportEndRunnable in mode 0, carrying this listener's dialog, exporter, paths and resolution.
 */
package app.raltario;

import android.net.Uri;

import app.cut.ProgressNotifier;
import app.dialog.SavingDialog;
import app.tasks2.ProjectExporter;
import app.videoexport.ExportListener;
import app.videoexport.ExportResult;

import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.prilaren.vavcomposition.export.ExportConfig;

public final class RaltaRioExportDialogListener implements ExportListener {

    public final RaltaRioEditActivity activity;
    public final SavingDialog dialog;
    public final ProjectExporter projectWrapper;
    public final ExportConfig exportConfig;
    public final String outputPath;
    public final int exportId;
    public final String tempPath;

    /**
     * Zero at start, so the first progress call always posts.
     */
    public long lastProgressTime;

    public RaltaRioExportDialogListener(RaltaRioEditActivity activity, SavingDialog dialog, ProjectExporter projectWrapper, ExportConfig exportConfig, String outputPath, int exportId, String tempPath) {
        this.activity = activity;
        this.dialog = dialog;
        this.projectWrapper = projectWrapper;
        this.exportConfig = exportConfig;
        this.outputPath = outputPath;
        this.exportId = exportId;
        this.tempPath = tempPath;
    }

    @Override
    public final void onProgress(long l, long l1) {
        long curTime = System.currentTimeMillis();
        // Drops calls within 40 ms of the last post: calls at 1000, 1030 and 1045 ms post only at
        // 1000 and 1045.
        if (curTime - lastProgressTime > 40) {
            activity.runOnUiThread(new ProgressNotifier(this, dialog, l, l1, 1));
            lastProgressTime = curTime;
        }
    }

    @Override
    public final void onResult(ExportConfig config, ExportResult exportResult, Uri uri) {
        // The constructor's config fills the runnable's exportTask slot and the config delivered
        // here fills its exportConfig slot.
        activity.runOnUiThread(new ExportEndRunnable(this, projectWrapper, dialog, exportResult, uri, exportConfig, outputPath, config, exportId, tempPath, 0));

    }

}
