/*
 * Finishes an export of the speed editor, using every value captured when the export ended. It
 * destroys the exporter and then works only while the activity is alive: it refreshes the canvas
 * size and branches on the result code. On success it shows an interstitial ad that continues with
 * an ExportCallbackTask and logs analytics events. On cancel it shows a toast, deletes the partial
 * output and restarts the player. Any other code is handed to the activity's export-result
 * handler. Each branch ends by flushing the PlaybackTimer session in its own way.
 */
package app.speed;

import android.app.Dialog;
import android.net.Uri;
import android.util.Log;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity;
import com.weltetec.garlator.entity.clip.ClipBase;
import com.weltetec.garlator.entity.clip.VideoClip;
import com.prilaren.vavcomposition.export.ExportConfig;

import gammamath.AppContext;
import app.clicks.AppUtils;
import app.dialog.SavingDialog;
import files.FileUtil;
import app.helper.AppHelper;
import app.promo.InterstitialAdManager;
import app.promo.VideoResolution;
import app.task3.ExportCallbackTask;
import app.garlator.GarlaTorExporter;
import app.timing.PlaybackTimer;
import app.thumb.ToastUtils;
import app.speed.update.ClipSpeedUpdater;
import app.videoexport.ExportCallback;
import app.videoexport.ExportResult;

public final class ExportEndRunnable implements Runnable {
    /**
     * Its activity field is the screen that gets updated.
     */
    public final SpeedAdjustActivity.SpeedExportListener activityHolder;
    /**
     * run uses it only through ExportCallback.destroy.
     */
    public final GarlaTorExporter taskState;
    public final ExportResult exportResult;
    public final SavingDialog dialog;
    /**
     * The uri, the source config and the output path are used only on success, to build the
     * ExportCallbackTask.
     */
    public final Uri uri;
    public final ExportConfig sourceVideo;
    public final String outputPath;
    /**
     * Only its duration is read, to pick the analytics bucket.
     */
    public final ExportConfig exportVideo;
    /**
     * Resolution code. It is logged by name on success and passed to reportExportFailure and
     * onExportResult.
     */
    public final int requestCode;
    /**
     * Controls whether reportExportFailure is called on success and on cancel. On failure it is
     * passed on to onExportResult.
     */
    public final boolean showSuccessToast;
    /**
     * Deleted on cancel, and passed to onExportResult on failure.
     */
    public final String errorFilePath;
    /**
     * previousState and flag are only passed to onExportResult on failure.
     */
    public final int previousState;
    public final boolean flag;
    public ExportEndRunnable(SpeedAdjustActivity.SpeedExportListener exportTaskListener, GarlaTorExporter taskState, ExportResult exportResult, SavingDialog savingDialog, Uri uri, ExportConfig exportConfig,
                      String outputPath, ExportConfig exportConfig_2, int requestCode, boolean showSuccessToast, String errorFilePath, int previousState, boolean flag) {
        super();
        this.activityHolder = exportTaskListener;
        this.taskState = taskState;
        this.exportResult = exportResult;
        this.dialog = savingDialog;
        this.uri = uri;
        this.sourceVideo = exportConfig;
        this.outputPath = outputPath;
        this.exportVideo = exportConfig_2;
        this.requestCode = requestCode;
        this.showSuccessToast = showSuccessToast;
        this.errorFilePath = errorFilePath;
        this.previousState = previousState;
        this.flag = flag;
    }

    @Override
    public final void run() {
        SpeedAdjustActivity.SpeedExportListener holder = this.activityHolder;
        ExportCallback callback = this.taskState;
        ExportResult exportResult = this.exportResult;
        Dialog dialog = this.dialog;
        Uri uri = this.uri;
        ExportConfig sourceVideo = this.sourceVideo;
        String outputPath = this.outputPath;
        ExportConfig exportVideo = this.exportVideo;
        int requestCode = this.requestCode;
        boolean showSuccessToast = this.showSuccessToast;
        String errorFilePath = this.errorFilePath;
        int previousState = this.previousState;
        boolean flag = this.flag;

        // Destroyed before the liveness check, so the exporter is freed even when no UI work
        // follows.
        callback.destroy();
        if (!holder.activity.isDestroyed() && !holder.activity.isFinishing()) {
            holder.activity.updateCanvasSize();
            if (exportResult.code == ExportResult.SUCCESS) {
                // The dialog is dismissed before the ad. The mode-3 ExportCallbackTask carries the
                // uri, the source config and the output path.
                dialog.dismiss();
                InterstitialAdManager.showInterstitialAd(holder.activity.viewBinding.getRoot(), new ExportCallbackTask(holder, uri, sourceVideo, outputPath, 3));
                // The duration picks one of three buckets: under 60, 60 to 120 inclusive, or over
                // 120. A result of 90 logs the middle event.
                float duration = AppHelper.microsToSeconds(exportVideo.durationUs);
                if (duration < 60.0F) {
                    AppUtils.reportEvent("cn_core data", "\u7efc\u5408\u7f16\u8f91\u9875_\u5bfc\u51fa_\u5c0f\u4e8e1\u5206\u949f");
                } else if (60.0F <= duration && duration <= 120.0F) {
                    AppUtils.reportEvent("cn_core data", "\u7efc\u5408\u7f16\u8f91\u9875_\u5bfc\u51fa_1\u52302\u5206\u949f");
                } else if (120.0F < duration) {
                    AppUtils.reportEvent("cn_core data", "\u7efc\u5408\u7f16\u8f91\u9875_\u5bfc\u51fa_\u5927\u4e8e2\u5206\u949f");
                }
                AppContext.logResolution(VideoResolution.resolutionCodeToName(requestCode));
                AppContext.logAspect(ClipSpeedUpdater.getFormatName(holder.activity.aspectType));
                // Keyframe speed adds one more event.
                if (holder.activity.editProject.speedEditor.hasKeyframeSpeed()) {
                    AppUtils.reportEvent("cn_core data", "\u91cd\u6620\u5c04_\u6210\u529f\u5bfc\u51fa");
                }

                // The clip is looked up again on the timeline by the current clip's id. A missing
                // or non-video clip logs no cf-type event.
                ClipBase clip = holder.activity.editProject.timelineEditor.findClipById(holder.activity.currentClip.id);
                if (clip != null && clip instanceof VideoClip) {
                    // A cf type of 0 logs the first event and any other value logs the second. The
                    // trailing && true has no effect.
                    boolean cfTypeCheck = ((VideoClip) clip).getCfType() == 0 && true;
                    if (cfTypeCheck) {
                        AppUtils.reportEvent("cn_core data", "\u901f\u5ea6\u8c03\u8282_\u4fdd\u5b58_\u5149\u6d41");
                    } else AppUtils.reportEvent("cn_core data", "\u901f\u5ea6\u8c03\u8282_\u4fdd\u5b58_\u5e27\u6df7\u5408");
                }

                if (showSuccessToast) {
                    // Reached on success too, with a fixed message, the resolution code and the
                    // activity's resolution level.
                    holder.activity.reportExportFailure("\u5bfc\u51fa\u6210\u529f", requestCode, holder.activity.resolutionLevel);
                }

                // On success the player is not initialized again here, unlike on cancel. Only the
                // flag is cleared.
                holder.activity.playerReleased = false;
                PlaybackTimer.flushSessionOnStop();
            } else if (exportResult.code == ExportResult.CANCELLED) {
                dialog.dismiss();
                ToastUtils.showShortToast(holder.activity.getResources().getString(R.string.editactivity_export_cancel_tip));
                if (showSuccessToast) {
                    holder.activity.reportExportFailure("\u5bfc\u51fa\u4e2d\u6b62", requestCode, holder.activity.resolutionLevel);
                }

                // A failed delete is only printed and does not stop the player restart.
                try {
                    FileUtil.deleteFile(errorFilePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.activity.playerReleased = false;
                holder.activity.initPlayer();
                PlaybackTimer.flushSession();
            } else {
                // Other codes log the message and leave all UI handling to onExportResult, in the
                // same argument order that ConfirmCallback uses.
                Log.e(holder.activity.TAG, "onEnd: " + exportResult.message);
                SpeedAdjustActivity.onExportResult(holder.activity, requestCode, showSuccessToast, previousState, flag, errorFilePath);
                PlaybackTimer.flushSessionOnPause();
            }

        }
    }
}
