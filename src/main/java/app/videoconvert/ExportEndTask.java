/*
 * Runs when an export finishes and turns its result into cleanup, a device report and a follow-up
 * action. It first releases the activity's exporter and returns if the activity is gone. Then it
 * builds a report from CPU, RAM and the source video's properties and passes it, with the result,
 * to the activity. Success dismisses the export dialog and posts a background task with the output
 * uri, config and path. Cancellation dismisses the dialog, rebuilds the player and deletes the
 * file at filePath, and any other code goes to the activity's failure handler. Each of the three
 * branches also records its outcome in ExportStats.
 */
package app.videoconvert;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.videoconvert.VideoConvertCutActivity;
import com.weltetec.garlator.entity.ConvertReportInfo;
import com.prilaren.vavcomposition.export.ExportConfig;

import app.background.tasks.BackgroundTask;
import app.clicks.AppUtils;
import app.exportstats.ExportStats;
import files.FileUtil;
import app.promo.ViewUtil;
import app.thumb.ToastUtils;
import app.videoexport.ExportResult;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class ExportEndTask implements Runnable {
    @Override
    public final void run() {
        final ExportResult result = this.result;
        final VideoConvertCutActivity activity = activityHolder.activity;
        Log.e("OfFrameTestActivity", "onEnd: ");
        // The exporter is released before the lifecycle check, so it is freed even when the screen
        // is already closing.
        if (activity.exporter != null) {
            activity.exporter.release();
            activity.exporter = null;
        }
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        // Any exception while building or sending the report is swallowed, so the result handling
        // below still runs.
        try {
            ConvertReportInfo request = new ConvertReportInfo();
            int code = result.code;
            // Maps the result code to one of three labels: success, cancelled, or anything else
            // counted as failure.
            request.convertInfo = code == ExportResult.SUCCESS ? "转码成功"
                    : code == ExportResult.CANCELLED ? "转码中止" : "转码失败";
            // CPU name from the last line of /proc/cpuinfo, else the build's hardware name
            String cpuName = null;
            try {
                BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
                String lastLine = "";
                String line;
                // Only the last line is kept. For a last line such as "Hardware\t: X", splitting
                // on a colon plus whitespace into at most two parts gives "X" at index 1.
                while ((line = reader.readLine()) != null) {
                    lastLine = line;
                }
                if (lastLine.contains("Hardware")) {
                    cpuName = lastLine.split(":\\s+", 2)[1];
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (cpuName == null) {
                cpuName = Build.HARDWARE;
            }
            request.cpuName = cpuName;
            // Reads RAM from the first line of /proc/meminfo. Splitting "MemTotal:  3800000 kB" on
            // whitespace puts 3800000 at index 1, and the value stays 0 if the read fails.
            int ramSize = 0;
            try {
                BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
                ramSize = Integer.valueOf(reader.readLine().split("\\s+")[1]);
                reader.close();
            } catch (IOException ignored) {
            }
            request.ramSize = ramSize;
            request.format = activity.videoInfo.mediaFormat;
            request.encode = activity.videoInfo.videoCodec;
            request.durationUs = activity.videoInfo.durationUs;
            // Reported as display width, then "*", then display height, for example "1080*1920".
            request.definition = activity.videoInfo.getDisplayWidth() + "*" + activity.videoInfo.getDisplayHeight();
            request.frameRate = activity.videoInfo.frameRate;
            request.bitrate = activity.videoInfo.bitrate;
            Log.e("OfFrameTestActivity", "onEnd: ");
            VideoConvertCutActivity.reportImportFailure(activity, result, request);
        } catch (Exception ignored) {
        }
        int code = result.code;
        if (code == ExportResult.SUCCESS) {
            AppUtils.reportEvent("cn_core data", "格式转换_convert_成功");
            activity.getExportDialog().dismiss();
            // The background task gets the holder, output uri, export config and output path with
            // selector 6, and is posted through ViewUtil on the top panel view.
            ViewUtil.post(activity.binding.topPanel, new BackgroundTask(activityHolder, outputUri, exportSession, outputPath, 6));
            if (showToast) {
                // When showToast is set, the outcome label, tag and current export resolution are
                // passed to the activity's reportExportFailure.
                activity.reportExportFailure("导出成功", tag, activity.exportResolution);
            }
            activity.exporting = false;
            ExportStats.onSuccess();
        } else if (code == ExportResult.CANCELLED) {
            activity.getExportDialog().dismiss();
            AppUtils.reportEvent("cn_core data", "格式转换_convert_取消");
            ToastUtils.showShortToast(activity.getResources().getString(R.string.process_cancel_tip));
            activity.initPlayer();
            if (showToast) {
                activity.reportExportFailure("导出中止", tag, activity.exportResolution);
            }
            try {
                // Deletion errors are printed and ignored, so the exporting flag is still cleared
                // and the cancel is counted.
                FileUtil.deleteFile(filePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.exporting = false;
            ExportStats.onCancel();
        } else {
            Log.e("OfFrameTestActivity", "onEnd: " + result);
            // In the failure case the dialog, flag and file handling are left to
            // handleExportResult, which gets the stored tag, showToast, flags and filePath.
            VideoConvertCutActivity.handleExportResult(activity, tag, showToast, flags, filePath);
            ExportStats.onFail();
        }
    }

    /**
     * Holder through which the activity is reached; it is also handed to the background task on
     * success.
     */
    public final VideoConvertCutActivity.ExportHandler activityHolder;

    public final ExportResult result;

    /**
     * The output uri, export config and output path are only read on success, where they go to the
     * background task.
     */
    public final Uri outputUri;

    public final ExportConfig exportSession;

    public final String outputPath;

    public final boolean showToast;

    public final int tag;

    /**
     * File deleted on cancel and handed to the failure handler otherwise.
     */
    public final String filePath;

    public final int flags;

    public ExportEndTask(VideoConvertCutActivity.ExportHandler activityHolder, ExportResult result, Uri outputUri, ExportConfig exportSession, String outputPath, boolean showToast, int tag, String filePath, int flags) {
        this.activityHolder = activityHolder;
        this.result = result;
        this.outputUri = outputUri;
        this.exportSession = exportSession;
        this.outputPath = outputPath;
        this.showToast = showToast;
        this.tag = tag;
        this.filePath = filePath;
        this.flags = flags;
    }
}
