/*
 * Finishes an export on the UI thread for one of two screens, picked by mode. Mode 0 serves
 * RaltaRioEditActivity through a RaltaRioExportDialogListener and ProjectExporter; any other value
 * serves CMSpeedAdjustActivity through an ExportProgressListener and SpeedExporter. Each branch
 * releases the exporter, stops if the activity is finishing or destroyed, and dismisses the saving
 * dialog. It then acts on result.code: 1000 shows an interstitial that carries a follow-up task.
 * 1001 is a cancel and anything else a failure; both delete the file at tempPath and show a toast.
 */
package app.raltario;

import android.net.Uri;
import android.util.Log;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.weltetec.garlator.compatibility.activity.edit.speed.CMSpeedAdjustActivity;

import com.prilaren.vavcomposition.export.ExportConfig;
import app.media.transcode.ExportTaskHandler;
import app.promo.InterstitialAdManager;
import app.promo.VideoResolution;
import app.helper.AppHelper;
import app.clicks.AppUtils;
import app.thumb.ToastUtils;
import app.dialog.SavingDialog;
import app.speed.ui.ExportProgressListener;
import app.speed.update.ClipSpeedUpdater;
import app.task3.ExportCallbackTask;
import app.background.tasks.BackgroundTask;
import app.videoexport.ExportResult;
import app.tasks2.ProjectExporter;
import files.FileUtil;
import exporter.SpeedExporter;
import gammamath.AppContext;

public final class ExportEndRunnable implements Runnable {
   public final Object holder;
   /**
    * ProjectExporter in mode 0 and SpeedExporter otherwise; released first in either branch.
    */
   public final Object project;
   public final SavingDialog dialog;
   public final ExportResult result;
   public final Uri outputUri;
   /**
    * In mode 0 this is the config the listener was built with, passed on to ExportCallbackTask,
    * while exportConfig holds the config delivered with the result.
    */
   public final Object exportTask;
   public final String outputPath;
   public final Object exportConfig;
   /**
    * Receives the listener's exportId, a resolution code that mode 0 turns into a name for
    * logging.
    */
   public final int frameCount;
   /**
    * For the RaltaRio flow this is the full output path created before export, so cancel and
    * failure delete that file.
    */
   public final String tempPath;
   public final int mode;

   public ExportEndRunnable(Object listener, Object project, SavingDialog dialog, ExportResult result, Uri outputUri, Object exportTask, String outputPath, Object exportConfig, int frameCount, String tempPath, int mode) {
      this.mode = mode;
      this.holder = listener;
      this.project = project;
      this.dialog = dialog;
      this.result = result;
      this.outputUri = outputUri;
      this.exportTask = exportTask;
      this.outputPath = outputPath;
      this.exportConfig = exportConfig;
      this.frameCount = frameCount;
      this.tempPath = tempPath;
   }

   @Override
   public final void run() {
      switch (this.mode) {
         case 0: {
            RaltaRioExportDialogListener listener = (RaltaRioExportDialogListener) holder;
            ProjectExporter projectWrapper = (ProjectExporter) project;
            com.prilaren.vavcomposition.export.ExportConfig taskConfig = (com.prilaren.vavcomposition.export.ExportConfig) this.exportTask;
            com.prilaren.vavcomposition.export.ExportConfig resultConfig = (com.prilaren.vavcomposition.export.ExportConfig) this.exportConfig;
            // Release comes before the lifecycle check, so the exporter is freed even when the
            // screen is already gone.
            projectWrapper.release();
            if (listener.activity.isDestroyed() || listener.activity.isFinishing()) {
               return;
            }

            RaltaRioEditActivity activity = listener.activity;
            activity.updateVideoSize();

            dialog.dismiss();
            // 1000 is handled as success and 1001 as cancel; every other code, including unknown
            // ones, shows the failure toast and logs result.message.
            switch (result.code) {
               case 1000:
                  InterstitialAdManager.showInterstitialAdOnEnter(activity.viewBinding.getRoot(), new ExportCallbackTask(listener, outputUri, taskConfig, outputPath, 2));
                  float seconds = AppHelper.microsToSeconds(resultConfig.durationUs);
                  // Buckets the exported duration in seconds: 45 s falls under 60, exactly 60 or
                  // exactly 120 s lands in the middle range, and 121 s in the last.
                  if (seconds < (float) 60) {
                     AppUtils.reportEvent("cn_core data", "综合编辑页_导出_小于1分钟");
                  } else if ((float) 60 <= seconds && seconds <= (float) 120) {
                     AppUtils.reportEvent("cn_core data", "综合编辑页_导出_1到2分钟");
                  } else if ((float) 120 < seconds) {
                     AppUtils.reportEvent("cn_core data", "综合编辑页_导出_大于2分钟");
                  }

                  AppContext.logResolution(VideoResolution.resolutionCodeToName(frameCount));
                  AppContext.logAspect(ClipSpeedUpdater.getFormatName(activity.aspectType));
                  // Success resets initialized without restarting playback; the cancel and failure
                  // cases below also call initPlaybackController.
                  activity.initialized = false;
                  break;
               case 1001:
                  ToastUtils.showShortToast(activity.getResources().getString(R.string.editactivity_export_cancel_tip));

                  // A failed delete is only printed, so initialized is still reset and playback
                  // still restored.
                  try {
                     FileUtil.deleteFile(tempPath);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  activity.initialized = false;
                  activity.initPlaybackController();
                  break;
               default:
                  ToastUtils.showShortToast(activity.getResources().getString(R.string.editactivity_export_failed_tip));
                  Log.e(activity.TAG, "onEnd: " + result.message);

                  try {
                     FileUtil.deleteFile(tempPath);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  activity.initialized = false;
                  activity.initPlaybackController();
                  break;
            }

            return;
         }
         default: {
            ExportProgressListener listener = (ExportProgressListener) holder;
            ExportTaskHandler exporter = (SpeedExporter) project;
            ExportConfig config = (ExportConfig) this.exportTask;
            // Same ordering as mode 0: release before checking whether the activity is finishing.
            exporter.release();
            if (listener.activity.isDestroyed() || listener.activity.isFinishing()) {
               return;
            }

            CMSpeedAdjustActivity resultView = listener.activity;
            resultView.fitCanvas();

            dialog.dismiss();
            // Here initialized is reset for every result code before the switch, whereas mode 0
            // resets it inside each case.
            resultView.initialized = false;

            switch (result.code) {
               case 1000:
                  InterstitialAdManager.showInterstitialAd(resultView.viewBinding.getRoot(), new BackgroundTask(listener, outputUri, config, outputPath, 13));
                  break;

               case 1001:
                  try {
                     FileUtil.deleteFile(tempPath);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  ToastUtils.showShortToast(listener.activity.getResources().getString(R.string.editactivity_export_cancel_tip));
                  // Cancel and failure reattach the preview; the success case does not.
                  listener.activity.attachPreview();
                  break;

               default:
                  try {
                     FileUtil.deleteFile(tempPath);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  ToastUtils.showShortToast(listener.activity.getResources().getString(R.string.editactivity_export_failed_tip));
                  Log.e(listener.activity.TAG, "onEnd: " + result.message);
                  listener.activity.attachPreview();
            }

            return;
         }
      }
   }
}
