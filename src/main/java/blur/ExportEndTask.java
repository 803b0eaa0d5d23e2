/*
 * Finishes a blur export once the exporter reports a result. It always releases the exporter
 * first, then does UI work only while the activity is alive, branching on the result code. Success
 * dismisses the progress dialog, marks the current effect completed, opens the result screen and
 * reports events. Cancel dismisses the dialog, shows a toast, deletes the temp file and runs the
 * cancel callback. Any other code is logged and handed to BasicBlurActivity.onExportResult, and
 * each branch ends with a different PlaybackTimer flush.
 */
package blur;

import android.net.Uri;
import android.util.Log;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.blur.basic.BasicBlurActivity;
import com.weltetec.garlator.activity.result.ResultActivity;
import com.weltetec.garlator.entity.basicblur.BasicBlurInfo;
import com.prilaren.vavcomposition.export.ExportConfig;

import app.clicks.AppUtils;
import app.videoexport.GlVideoExporter;
import files.FileUtil;
import media.MediaMetadata;
import app.promo.StoragePathManager;
import app.timing.PlaybackTimer;
import app.thumb.ToastUtils;
import app.videoexport.ExportResult;

import java.io.File;
import java.util.Objects;

public final class ExportEndTask implements Runnable {
    public final BasicBlurActivity.ExportListener host;
    public final GlVideoExporter exportHelper;
    public final ExportResult result;
    public final ExportConfig source;
    public final Uri outputUri;
    public final String fileName;
    public final boolean showResult;
    public final int exportId;
    public final MediaMetadata config;
    public final String tempPath;
    public final Runnable onCancel;

    public ExportEndTask(BasicBlurActivity.ExportListener host, GlVideoExporter exportHelper, ExportResult result, Uri outputUri, ExportConfig source,
                  String fileName, boolean showResult, int exportId, MediaMetadata config, String tempPath, Runnable onCancel) {
        this.host = host;
        this.exportHelper = exportHelper;
        this.result = result;
        this.outputUri = outputUri;
        this.source = source;
        this.fileName = fileName;
        this.showResult = showResult;
        this.exportId = exportId;
        this.config = config;
        this.tempPath = tempPath;
        this.onCancel = onCancel;
    }

    @Override
    public final void run() {
        BasicBlurActivity.ExportListener host = this.host;
        GlVideoExporter exportHelper = this.exportHelper;
        ExportResult exportResult = this.result;
        Uri uri = this.outputUri;
        ExportConfig exportConfig = this.source;
        String fileName = this.fileName;
        boolean showResult = this.showResult;
        int exportId = this.exportId;
        MediaMetadata mediaMetadata = this.config;
        String tempPath = this.tempPath;
        Runnable onCancel = this.onCancel;

        {
            Objects.requireNonNull(host);
            // Release comes before the liveness check, so the exporter is freed even when the
            // activity has gone and nothing else runs.
            exportHelper.release();
            // A destroyed or finishing activity gets no dialog, toast or navigation calls; the
            // whole result is then dropped.
            if (!host.activity.isDestroyed() && !host.activity.isFinishing()) {
                if (exportResult.code == ExportResult.SUCCESS) {//正常导出
                    host.activity.getExportDialog().dismiss();

                    BasicBlurSession basicBlurSession = host.activity.cutConfig;
                    // Completion is stored under whatever currentId holds now; HashMap accepts a
                    // null key, so a null id is recorded under null.
                    basicBlurSession.completed.put(basicBlurSession.currentId, true);

                    // The output Uri wins when one was given; otherwise the exporter's destination
                    // path is shown.
                    String inputUri = uri != null ? uri.toString() : exportConfig.destPath;
                    // The second path is always built from the DCIM directory and the file name,
                    // independent of where the first one points.
                    String path = StoragePathManager.dcimDir + File.separator + fileName;

                    ResultActivity.start(host.activity, inputUri, path, 4200);

                    BasicBlurInfo info = basicBlurSession.getCurrentInfo();
                    // The event is sent only when a current entry exists and its id is non-null,
                    // with the id prefixed by the Chinese label.
                    if (info != null) {
                        String eventValue = info.id;
                        if (eventValue != null) {
                            String eventName = "cn_core data";
                            eventValue = "基础动态模糊_" + eventValue;
                            //上报导出视频
                            AppUtils.reportEvent(eventName, eventValue);
                        }
                    }

                    // Reporting runs only when showResult is set; the first string argument
                    // distinguishes success from the cancel report below.
                    if (showResult) {
                        //上报成功
                        host.activity.reportExportFailure("导出成功", exportId, host.activity.exportResolution, mediaMetadata.fileExtension);
                    }

                    // After success the activity is told not to refresh.
                    host.activity.needsRefresh = false;
                    PlaybackTimer.flushSessionOnStop();
                } else if (exportResult.code == ExportResult.CANCELLED) {
                    host.activity.getExportDialog().dismiss();

                    ToastUtils.showShortToast(host.activity.getResources().getString(R.string.convert_cancel_tip));
                    try {
                        // Delete errors are swallowed so the cancel callback and reporting still
                        // happen.
                        FileUtil.delete(tempPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (onCancel != null) {
                        onCancel.run();
                    }

                    if (showResult) {
                        //上报中止
                        host.activity.reportExportFailure("导出中止", exportId, host.activity.exportResolution, mediaMetadata.fileExtension);
                    }

                    PlaybackTimer.flushSession();
                } else {
                    Log.e("BasicBlurActivity", "onEnd: " + exportResult);
                    // Error codes go to the same handler the failure dialog's secondary button
                    // calls, passing this call's showResult flag.
                    BasicBlurActivity.onExportResult(host.activity, exportId, showResult, mediaMetadata, onCancel, tempPath);

                    PlaybackTimer.flushSessionOnPause();
                }
            }
        }
    }
}
