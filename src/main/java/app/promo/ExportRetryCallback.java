/*
 * Answers the retry dialog that ExportManager.handleExportResult shows after a first export
 * failure. The primary button gives up: it deletes the output file and reports the end of the
 * flow. The secondary button calls handleExportResult again with isRetry forced to true, which
 * restarts the export one resolution level lower. All fields are copies of the failed export's
 * arguments.
 */
package app.promo;

import android.app.Activity;

import app.dialog.MessageDialog;
import files.FileUtil;
import media.MediaMetadata;

public final class ExportRetryCallback implements MessageDialog.MessageDialogListener{
    public final Activity activity;
    /**
     * handleExportResult's first-failure branch passes its isRetry here, which is false on that
     * branch.
     */
    public final boolean reexport;
    public final ExportManager exportManager;
    public final int resolution;
    public final MediaMetadata mediaInfo;
    public final int blurLevel;
    public final long startUs;
    public final long endUs;
    public final int level;
    public final String fileName;
    public final String dirPath;
    public final ExportManager.ExportUi exportUi;
    public final String outputPath;

    public ExportRetryCallback(
            ExportManager exportManager,
            int resolution,
            MediaMetadata mediaInfo,
            int blurLevel,
            long startUs,
            long endUs,
            int level,
            String fileName,
            String dirPath,
            Activity activity,
            ExportManager.ExportUi exportUi,
            String outputPath,
            boolean reexport) {
        this.exportManager = exportManager;
        this.resolution = resolution;
        this.mediaInfo = mediaInfo;
        this.blurLevel = blurLevel;
        this.startUs = startUs;
        this.endUs = endUs;
        this.level = level;
        this.fileName = fileName;
        this.dirPath = dirPath;
        this.activity = activity;
        this.exportUi = exportUi;
        this.outputPath = outputPath;
        this.reexport = reexport;
    }

    @Override
    public final void onPrimaryClick() {
        try {
            FileUtil.deleteFile(outputPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Deletion errors are printed and ignored, so the UI is always told the flow has ended.
        exportUi.onExportFinished(reexport, resolution);
    }

    @Override
    public final void onSecondaryClick() {
        // Passing true instead of reexport sends handleExportResult to its step-down branch rather
        // than showing this dialog again.
        exportManager.handleExportResult(exportManager, resolution,
                true, mediaInfo, blurLevel, startUs, endUs, level, fileName,
                dirPath, activity, exportUi, outputPath);
    }
}
