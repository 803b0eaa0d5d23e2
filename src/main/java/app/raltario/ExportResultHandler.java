/*
 * Starts an export once the audio choice for it arrives, with the resolution fixed at
 * construction. Mode 0 and the default branch build the export themselves. They pick a frame rate
 * from the timeline length, create an empty output file, build an ExportConfig and check it
 * against the GL texture limit. They then show a SavingDialog and hand the exporter a listener
 * that finishes the job later. Mode 1 passes the work to SpeedAdjustActivity.startExport instead,
 * and modes 0 and 1 then report analytics events describing the export.
 */
package app.raltario;

import android.util.Log;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity;
import com.weltetec.garlator.compatibility.activity.edit.speed.CMSpeedAdjustActivity;
import com.weltetec.garlator.compatibility.entity.project.CMSpeedProject;
import com.weltetec.garlator.config.solrinix.SpeedCurveConfig;
import com.weltetec.garlator.entity.clip.ClipBase;
import com.weltetec.garlator.entity.clip.VideoClip;
import com.weltetec.garlator.entity.raltaRio.RaltaRio;
import com.weltetec.garlator.entity.speed.SpeedParam;

import com.prilaren.vavcomposition.export.ExportConfig;
import app.promo.StoragePathManager;
import app.tasks2.ProjectExporter;
import app.clicks.AppUtils;
import app.thumb.ToastUtils;
import app.speed.ResolutionSelectListener;
import app.speed.ui.SpeedAdjustCallback;
import app.speed.ui.ExportProgressListener;
import app.dialog.SavingDialog;
import app.callbacks.ActionCallback;
import app.callbacks.CallbackAdapter;
import files.FileUtil;
import gl.GlUtil;
import callback.ResultCallback;
import exporter.SpeedExporter;
import gammamath.Logger2;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * One callback shared by three screens. The mode selects the branch and how payload is cast: 0 is
 * RaltaRioResolutionListener, 1 is ResolutionSelectListener, and any other value is
 * SpeedAdjustCallback. exportId carries the chosen resolution, and the result object is the audio
 * flag as a Boolean.
 */
public final class ExportResultHandler implements ResultCallback {
   public final int mode;

   public final Object payload;
   public final int exportId;

   public ExportResultHandler(Object obj, int exportId, int mode) {
      this.mode = mode;
      this.payload = obj;
      this.exportId = exportId;
   }

   @Override
   public final void onResult(Object object) {
      switch (mode) {
         case 0: {
            RaltaRioResolutionListener listener = (RaltaRioResolutionListener) payload;
            int resolution = exportId;
            Boolean hasAudio = (Boolean) object;
            // The wait screen is cleared first, so it comes down even when file creation or the
            // size check fails.
            listener.activity.setWaitScreen(false);
            RaltaRioEditActivity activity = listener.activity;
            // object must be a non-null Boolean; unboxing here throws NullPointerException on
            // null.
            boolean audioEnabled = hasAudio;
            long duration = activity.editor.speedEditor.getLength();
            // Length is compared with 800,000 microseconds: a 500,000 µs timeline exports at 60
            // fps, a 2,000,000 µs one at 30 fps, and exactly 800,000 still gets 60.
            int fps = duration > TimeUnit.MILLISECONDS.toMicros(800L) ? 30 : 60;

            com.prilaren.vavcomposition.export.ExportConfig.ExportConfigHelper.calcExportSize(resolution, activity.editor.speedEditor.getAspectRatio());

            final String fileName1 = StoragePathManager.getInstance().newVideoFilePath();
            // The generated file name is joined straight onto the public directory; the name alone
            // later becomes the listener's outputPath and the joined path its tempPath.
            final String outputPath1 = StoragePathManager.getInstance().getPublicDir() + fileName1;

            // A failed file creation skips the export, but the analytics below still run
            startExport:
            {
               try {
                  FileUtil.createFile(outputPath1);
               } catch (IOException e) {
                  Log.e(activity.TAG, "onBtnExportClicked: ", e);
                  ToastUtils.showShortToast(activity.getString(R.string.unknown_error_tip));
                  break startExport;
               }

               com.prilaren.vavcomposition.export.ExportConfig config = com.prilaren.vavcomposition.export.ExportConfig.ExportConfigHelper.createConfig(resolution, activity.editor.speedEditor.getAspectRatio(), outputPath1, duration, fps, audioEnabled);

               int maxSize = GlUtil.getMaxTextureSize(false);
               // Both sides must fit the GL max texture size: with a limit of 4096, 3840x2160
               // passes, while 4320x7680 fails and ends in the failure toast with playback
               // restored.
               if (config.width <= maxSize && config.height <= maxSize) {
                  activity.editor.speedEditor.setCanvasSize(config.width, config.height);
                  // The exporter wraps project2 only after the canvas has been sized to the export
                  // dimensions.
                  final ProjectExporter projectWrapper1 = new ProjectExporter(activity.editor.speedEditor.project2);
                  if (activity.speedPanel == null) {
                     // Created once and reused on later exports; its listener is replaced each
                     // time so it points at the current exporter.
                     activity.speedPanel = new SavingDialog(activity);
                  }

                  final SavingDialog dialog = activity.speedPanel;
                  dialog.listener = new ActionCallback(projectWrapper1, dialog, 5);
                  dialog.show();
                  // The dialog is shown before export starts; RaltaRioExportDialogListener then
                  // posts progress and the end handling back to the UI thread.
                  projectWrapper1.export(config, new RaltaRioExportDialogListener(activity, dialog, projectWrapper1, config, fileName1, resolution, outputPath1));
               } else {
                  ToastUtils.showShortToast(activity.getResources().getString(R.string.editactivity_export_failed_tip));
                  activity.initPlaybackController();
               }
            }

            RaltaRioEditActivity activity1 = listener.activity;
            int effectCount = activity1.editor.speedEditor.project2.hlEffects.size();
            // With effects present, one summary event is sent plus one count bucket for 1, 2, 3 or
            // more; for example 5 effects gives the more-than-3 bucket and five per-effect
            // resource events keyed by highLightId.
            if (effectCount > 0) {
               AppUtils.reportEvent("cn_core data", "高光特效_导出");
               if (effectCount == 1) {
                  AppUtils.reportEvent("cn_core data", "高光特效_导出_1段");
               } else if (effectCount == 2) {
                  AppUtils.reportEvent("cn_core data", "高光特效_导出_2段");
               } else if (effectCount == 3) {
                  AppUtils.reportEvent("cn_core data", "高光特效_导出_3段");
               } else {
                  AppUtils.reportEvent("cn_core data", "高光特效_导出_3段以上");
               }

               for (RaltaRio effect : activity1.editor.speedEditor.project2.hlEffects) {
                  Logger2.logEvent("content_type_resource", "cn_resource_use", "高光特效_导出_" + effect.highLightId);
               }
            }
            return;
         }
         case 1: {
            ResolutionSelectListener listener = (ResolutionSelectListener) payload;
            int resolution = exportId;
            Boolean hasAudio = (Boolean) object;
            listener.activity.setWaitScreen(false);
            SpeedAdjustActivity activity = listener.activity;
            // The chosen resolution is stored on the activity before export starts; this branch
            // always passes 30 fps and false for the second argument.
            activity.resolutionLevel = resolution;
            activity.startExport(resolution, false, 30, hasAudio);
            SpeedAdjustActivity activity1 = listener.activity;
            // Clip analytics need speedEditor; when it is null only the speed-type events below
            // are sent.
            if (activity1.editProject.speedEditor != null) {
               AppUtils.reportEvent("cn_core data", "速度调节_导出");
               boolean useOF = false;
               // Scanning stops at the first VideoClip whose isUseOF is true; a project without
               // one reports the other event.
               for (ClipBase clip : activity1.editProject.speedEditor.project.clips) {
                  if (clip instanceof VideoClip && ((VideoClip) clip).isUseOF()) {
                     useOF = true;
                     break;
                  }
               }

               if (useOF) {
                  AppUtils.reportEvent("cn_core data", "速度调节_导出_补帧");
               } else {
                  AppUtils.reportEvent("cn_core data", "速度调节_导出_未补帧");
               }
            }

            int speedType = activity1.currentClip.getSpeedParam().speedType;
            // Speed types are checked in the order standard, curve, freeze; any other type sends
            // nothing.
            if (speedType == SpeedParam.SPEED_TYPE_STD) {
               AppUtils.reportEvent("cn_core data", "速度调节_模式选择_均匀");
               double stdSpeed = activity1.currentClip.getSpeedParam().stdSpeed;
               // A uniform speed of exactly 1 sends no event beyond the mode selection.
               if (stdSpeed < 1) {
                  AppUtils.reportEvent("cn_core data", "速度调节_导出_匀速慢放");
               } else if (stdSpeed > 1) {
                  AppUtils.reportEvent("cn_core data", "速度调节_导出_匀速快放");
               }
            } else if (speedType == SpeedParam.SPEED_TYPE_CURVE) {
               if (activity1.currentClip.getSpeedParam().speedType == SpeedParam.SPEED_TYPE_CURVE) {
                  AppUtils.reportEvent("cn_core data", "速度调节_模式选择_曲线");
               } else {
                  AppUtils.reportEvent("cn_core data", "速度调节_模式选择_曲线预设_" + SpeedCurveConfig.getConfigById(activity1.currentClip.getSpeedParam().curveType).getDisplayName());
               }
            } else if (speedType == SpeedParam.SPEED_TYPE_FREEZE) {
               AppUtils.reportEvent("cn_core data", "冻结帧_导出");
            }
            return;
         }
         default: {
            // No analytics follow in this branch.
            SpeedAdjustCallback listener = (SpeedAdjustCallback) payload;
            int resolution = exportId;
            Boolean hasAudio = (Boolean) object;
            listener.activity.setWaitScreen(false);
            CMSpeedAdjustActivity speedAdjustActivity = listener.activity;
            boolean audioEnabled = hasAudio;
            long duration = speedAdjustActivity.speedController.speedTimeline.getDuration();
            // Same 800 ms threshold as mode 0, applied to the speed timeline's duration.
            int fps = duration > TimeUnit.MILLISECONDS.toMicros(800L) ? 30 : 60;
            ExportConfig.ExportConfigHelper.calcExportSize(resolution, speedAdjustActivity.speedController.speedTimeline.getAspectRatio());

            final String fileName = StoragePathManager.getInstance().newVideoFilePath();
            final String outputPath = StoragePathManager.getInstance().getPublicDir() + fileName;

            // Unlike mode 0, a failed file creation ends the call here after resetting initialized
            // and reattaching the preview.
            try {
               FileUtil.createFile(outputPath);
            } catch (IOException e) {
               Log.e(speedAdjustActivity.TAG, "onBtnExportClicked: ", e);
               ToastUtils.showShortToast("Unknown Error: Create File Failed.");
               speedAdjustActivity.initialized = false;
               speedAdjustActivity.attachPreview();
               return;
            }

            ExportConfig config = ExportConfig.ExportConfigHelper.createConfig(resolution, speedAdjustActivity.speedController.speedTimeline.getAspectRatio(), outputPath, duration, fps, audioEnabled);
            int maxSize = GlUtil.getMaxTextureSize(false);

            if (config.width <= maxSize && config.height <= maxSize) {
               speedAdjustActivity.speedController.speedTimeline.setCanvasRatio(config.width, config.height);
               // speedController.target must be a CMSpeedProject or this cast throws
               // ClassCastException.
               final SpeedExporter projectWrapper = new SpeedExporter((CMSpeedProject) speedAdjustActivity.speedController.target);
               if (speedAdjustActivity.unusedDialog == null) {
                  speedAdjustActivity.unusedDialog = new SavingDialog(speedAdjustActivity);
               }

               final SavingDialog dialog = speedAdjustActivity.unusedDialog;
               // As in mode 0 the dialog is reused but gets a fresh CallbackAdapter bound to this
               // exporter.
               dialog.listener = new CallbackAdapter(dialog, projectWrapper, 3);
               dialog.show();
               projectWrapper.export(config, new ExportProgressListener(speedAdjustActivity, dialog, projectWrapper, config, fileName, resolution, outputPath));
            } else {
               ToastUtils.showShortToast(speedAdjustActivity.getResources().getString(R.string.editactivity_export_failed_tip));
               // An oversize config resets initialized and reattaches the preview, matching the
               // file-creation failure path.
               speedAdjustActivity.initialized = false;
               speedAdjustActivity.attachPreview();
            }
            return;
         }
      }

   }
}
