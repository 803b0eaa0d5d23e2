/*
 * Runnable that carries one int value to an untyped target and casts the target according to the
 * action code, so each action works only with its own target type. The actions start the advanced
 * blur export, resume the live blur player, push progress to dialogs and upload views, and forward
 * boolean results. Others restart the frame-rate player, dump key frames, and run the cut screen's
 * resize transcode or the frame-rate conversion export. The rest set audio modes or options. The
 * value is read as a resolution, level, index or percentage depending on the action.
 */
package app.blur.handlers;

import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurActivity;
import com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurLiveActivity;
import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.weltetec.garlator.activity.norvorix.FrameRateActivity;
import com.weltetec.garlator.activity.mediaselector.PhoneMedia;
import com.weltetec.garlator.compatibility.activity.cut.CMCutActivity;
import com.weltetec.garlator.compatibility.activity.norvorix.CMFrameRateActivity;
import com.weltetec.garlator.entity.project.ProjectBase;

import app.blur2.AudioController;
import app.cut.handlers.ExportListener;
import app.cut.handlers.PlayerTask;
import app.cut.handlers.ResizeResultCallback;
import app.dispatch2.EventRouter;
import app.norvorix.export.ResolutionSelectListener;
import com.prilaren.vavcomposition.export.ExportConfig;
import app.media.transcode.ExportTaskHandler;
import app.teltador.MediaSelectListener;
import app.promo.BlurLevelTable;
import app.promo.ExportManager;
import app.promo.StoragePathManager;
import app.tasks.DispatchRunnable;
import app.tasks2.RaltaRioPreviewPlayer;
import app.tasks3.TaskDispatcher;
import app.task3.BooleanCallbackTask;
import app.thumb.ToastUtils;
import app.garlator.GarlaTorEditor;
import app.garlator.callbacks.ActivityResultCallback;
import app.videoexport.ExportResult;
import app.videoexport.KeyFrameCache;
import app.speed.update.ThreadUtils;
import app.dialog.DriveUploadCallback;
import app.dialog.SavingDialog;
import app.dialog.TranscodeDialog;
import files.FileUtil;
import norvorix.ConvertProgressListener;
import norvorix.FrameCache;
import norvorix.FrameRateCallbacks;
import gammamath.Strings;
import gl.GlUtil;
import media.MediaMetadata;
import media.MediaType;
import media.video.AudioMixerPcmInput;
import media.video.AudioSourcePcmInput;
import media.video.VideoFrameInput;
import callback.ResultCallback;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public final class ExportTask implements Runnable {

   public final int action;

   /**
    * Its runtime type must match the cast in run() for the chosen action, or a ClassCastException
    * is thrown.
    */
   public final Object target;

   /**
    * The meaning depends on the action. It is a resolution for 0, 4, 6 and 7, a list index for 5,
    * and a level for 1, 8, 9 and 10. It is progress for 2 and for the default branch, and a result
    * count for 3.
    */
   public final int value;

   /**
    * The argument order is target, value, action, which differs from the field order;
    * ResolutionListener calls it as (activity, resolution, 0).
    */
   public ExportTask(Object target, int value, int action) {
      this.action = action;
      this.target = target;
      this.value = value;
   }

   @Override
   public final void run() {
      switch (this.action) {
         case 0: {
            AdavncedBlurActivity blurActivity = (AdavncedBlurActivity) this.target;
            int desiredLevel = this.value;
            int placeholder = AdavncedBlurActivity.PLACEHOLDER_INDEX;

            // When the activity is finishing or destroyed, nothing runs, not even hiding the wait
            // screen.
            if (!blurActivity.isFinishing() && !blurActivity.isDestroyed()) {
               blurActivity.setWaitScreen(false);
               // pendingState is set before the export starts, so ExportCallback reads this same
               // level when it reports.
               blurActivity.pendingState = desiredLevel;
               ExportManager manager = ExportManager.getInstance();
               MediaMetadata mediaValue = blurActivity.hv.defaultClip;
               int intensity = blurActivity.intensityLevel;
               long beginTime = blurActivity.beginTime;
               long endTime = blurActivity.endTime;
               int mode = blurActivity.mode;
               StoragePathManager pathManager = StoragePathManager.getInstance();
               // The output file name comes from the current scale, while the range, mode and
               // intensity are read from the activity at this moment.
               manager.startExport(desiredLevel, false, mediaValue, intensity, beginTime, endTime, mode,
                       pathManager.newAdvancedBlurFilePath(blurActivity.hv.scale),
                       StoragePathManager.getInstance().getPublicDir(), blurActivity,
                       new ExportCallback(blurActivity, desiredLevel));
            }
            break;
         }
         case 1: {
            AdavncedBlurLiveActivity liveActivity = (AdavncedBlurLiveActivity) this.target;
            int level = this.value;
            int placeholder = AdavncedBlurLiveActivity.modeOriginal;
            Objects.requireNonNull(liveActivity);
            // This runs only once: waitingForPlayer is raised first, so later values of 100 or
            // more are ignored, and values under 100 never trigger it.
            if (level >= 100 && !liveActivity.waitingForPlayer) {
               liveActivity.waitingForPlayer = true;
               liveActivity.setWaitScreen(false);
               Log.e("AdavncedLiveActivity", "initPlayer: setWaitScreen");
               // The blur range is used only when the chosen intensity differs from the default
               // level.
               liveActivity.player.useBlurRange = liveActivity.intensity != BlurLevelTable.getDefaultLevel();
               liveActivity.resumePlayback();
            }
            break;
         }
         case 2: {
            ((SavingDialog) this.target).updateProgress(this.value);
            break;
         }
         case 3: {
            ResultCallback callback = (ResultCallback) this.target;
            int result = this.value;
            int placeholder = RaltaRioEditActivity.REQUEST_CODE_AUDIO;
            if (callback != null) {
               // A null callback is skipped; any positive value reports true, and zero or a
               // negative value reports false.
               callback.onResult(result > 0);
            }
            break;
         }
         case 4: {
            ResolutionSelectListener listener = (ResolutionSelectListener) this.target;
            int resolution = this.value;
            // Restarts the frame-rate activity's player at the chosen resolution through the
            // listener's activity.
            FrameRateActivity.restartPlayer(listener.activity, resolution);
            break;
         }
         case 5: {
            MediaSelectListener select = (MediaSelectListener) this.target;
            int index = this.value;
            PhoneMedia media = select.activity.mediaList.get(index);
            String path = media.path;
            // The key-frame list and the size below come from two separate metadata objects built
            // on the same path.
            List keyFrames = KeyFrameCache.INSTANCE.getKeyFrames(new MediaMetadata(MediaType.VIDEO, path, path, 0));
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < keyFrames.size(); ++i) {
               builder.append(keyFrames.get(i));
               builder.append("\n");
            }

            String secondPath = media.path;
            MediaMetadata metadata = new MediaMetadata(MediaType.VIDEO, secondPath, secondPath, 0);
            StringBuilder result = builder.append(Strings.newBuilder("Mmd\n   width: ").append(metadata.getDisplayWidth())
                    .append("   height: ").append(metadata.getDisplayHeight()).toString());
            // The text is posted back to the selector through TaskDispatcher action 11: one key
            // frame per line, followed by the display width and height.
            ThreadUtils.post(new TaskDispatcher(select, result, 11));
            break;
         }
         case 6: {
            CMCutActivity cutActivity = (CMCutActivity) this.target;
            int resolution = this.value;
            int placeholder = CMCutActivity.DEFAULT_INDEX;
            cutActivity.setWaitScreen(false);
            CMCutActivity.Holder holder = cutActivity.new Holder(cutActivity.mediaItem.filePath);
            long startTime = cutActivity.cutStart;
            long endTime = cutActivity.cutEnd;
            PlayerTask playerTask = new PlayerTask(cutActivity, holder, resolution);
            ExportTaskHandler handler = new ExportTaskHandler();
            TranscodeDialog transcodeDialog = TranscodeDialog.newInstance();
            transcodeDialog.setCancelable(false);
            transcodeDialog.show(cutActivity.getSupportFragmentManager(), "optimize");
            // The transcode dialog is shown as non-cancelable before the export starts, and its
            // listener routes to the handler through EventRouter action 22.
            transcodeDialog.listener = new EventRouter(handler, 22);
            String[] parts = holder.value.split("/");
            // The output name reuses the last path segment of the source; it falls back to the
            // current time in milliseconds only when split returns no parts.
            String fileName = parts.length != 0 ? parts[parts.length - 1]
                    : Strings.newBuilder("").append(System.currentTimeMillis()).toString();
            String outputPath = StoragePathManager.getInstance().newResizeVideoPath(fileName);
            holder.label = outputPath;
            String sourcePath = holder.value;
            ActivityResultCallback resultCallback = new ActivityResultCallback(cutActivity, transcodeDialog, 2);
            ResizeResultCallback cb = new ResizeResultCallback(cutActivity, transcodeDialog, playerTask);
            // Duration is cut end minus cut start, in the same units as those fields.
            long duration = endTime - startTime;

            // A dead activity, a null source or an empty output path each end with
            // cb.onResult(null) and no export.
            if (!cutActivity.isFinishing() && !cutActivity.isDestroyed() && sourcePath != null && !TextUtils.isEmpty(outputPath)) {
               MediaMetadata item = new MediaMetadata(MediaType.VIDEO, sourcePath, sourcePath, 0);
               if (!item.isValid()) {
                  cb.onResult(null);
               } else {
                  try {
                     FileUtil.createFile(outputPath);
                  } catch (IOException e) {
                     ToastUtils.showShortToast("Unknown Error: Create File Failed.");
                     // If the file cannot be created, a toast is shown and the callback's failure
                     // task runs on the UI thread, before any config is built.
                     cutActivity.runOnUiThread(new BooleanCallbackTask(cb, 2));
                     return;
                  }

                  float aspectRatio = (float) item.getDisplayAspectRatio();
                  int maxSide = Math.max(item.getWidth(), item.getHeight());
                  int maxExportSize = cutActivity.mediaMaxImportSize;
                  // A positive mediaMaxImportSize caps the longer side; zero or a negative value
                  // leaves the source size.
                  if (maxExportSize > 0) {
                     maxSide = Math.min(maxSide, maxExportSize);
                  }

                  // Fits the longer side to maxSide and keeps the aspect ratio
                  int height;
                  int width;
                  // Example: a 1920x1080 source with a ratio of about 1.78 gives width 1920 and
                  // height 1080, and a portrait ratio of 0.5625 gives width 1080 and height 1920.
                  // A ratio of exactly 1 takes the else branch and yields a square.
                  if (aspectRatio > 1.0F) {
                     height = (int) (maxSide / aspectRatio);
                     width = maxSide;
                  } else {
                     width = (int) (maxSide * aspectRatio);
                     height = maxSide;
                  }

                  float frameRateValue = (float) item.frameRate;
                  // A frame rate of zero or below falls back to 30 fps.
                  ExportConfig config =
                          ExportConfig.ExportConfigHelper.createCustomConfig(width, height,
                                  outputPath, duration,
                                  frameRateValue <= 0.0F ? 30.0F : frameRateValue, 0.3F, item.hasAudio);
                  // Both inputs start reading at the cut start, so the output covers only the cut
                  // range.
                  handler.setInputs(new VideoFrameInput(item, startTime), new AudioMixerPcmInput(item, startTime, 0));
                  handler.export(config, new ExportListener(cutActivity, resultCallback, handler, outputPath, cb));
               }
            } else {
               cb.onResult(null);
            }
            break;
         }
         case 7: {
            CMFrameRateActivity frameActivity = (CMFrameRateActivity) this.target;
            int resolution = this.value;
            int placeholder = CMFrameRateActivity.DEFAULT_INDEX;
            if (!frameActivity.isFinishing() && !frameActivity.isDestroyed()) {
               frameActivity.setWaitScreen(false);
               frameActivity.getPopup().listener = new FrameRateCallbacks(frameActivity);
               frameActivity.getPopup().show();
               FrameCache cache = frameActivity.session;
               int baseIndex = cache.baseIndex;
               MediaMetadata metadata = cache.getMetadata();
               // This task, ActivityTaskRunnable action 8 with the base index, is what the failure
               // paths pass to DispatchRunnable and what the progress listener receives.
               ActivityTaskRunnable task = new ActivityTaskRunnable(frameActivity, baseIndex, 8);
               long duration = frameActivity.sourceEnd - frameActivity.sourceStart;
               StoragePathManager pathManager = StoragePathManager.getInstance();
               Objects.requireNonNull(metadata);
               Objects.requireNonNull(pathManager);
               Date date = new Date(System.currentTimeMillis());
               // The name joins a formatted timestamp and the base index; for a baseIndex of 60 it
               // ends in _60.mp4.
               String fileName = Strings.newBuilder("FrameCovert_Video_").append(pathManager.dateFormat.format(date))
                       .append("_").append(baseIndex).append(".mp4").toString();
               String outputPath = Strings.newBuilder(StoragePathManager.getInstance().getNorvoRixDir())
                       .append(File.separator).append(fileName).toString();

               try {
                  FileUtil.createFile(outputPath);
               } catch (IOException e) {
                  ToastUtils.showShortToast("Unknown Error: Create File Failed.");
                  frameActivity.runOnUiThread(new DispatchRunnable(frameActivity, task, 15));
                  return;
               }

               // The aspect ratio here is the stored width over height, not the display size that
               // the cut path uses.
               ExportConfig config = ExportConfig.ExportConfigHelper.createConfig(resolution,
                       metadata.getWidth() * 1.0F / metadata.getHeight(), outputPath, duration, baseIndex, metadata.hasAudio);
               int maxSize = GlUtil.getMaxSize(false);
               // The output must fit within the maximum GL texture size
               if (config.width <= maxSize && config.height <= maxSize) {
                  long startMillis = System.currentTimeMillis();
                  (frameActivity.exportHandler = new ExportTaskHandler()).setInputs(
                          new VideoFrameInput(metadata, frameActivity.sourceStart),
                          new AudioSourcePcmInput(metadata, frameActivity.sourceStart, 0));
                  frameActivity.exportHandler.export(config,
                          new ConvertProgressListener(frameActivity, startMillis, outputPath, baseIndex, resolution, task));
               } else {
                  Log.e("FrameRateActivity", "onEnd: " + new ExportResult(1003, "超出最大纹理大小限制", null));
                  ToastUtils.showShortToast(frameActivity.getResources().getString(R.string.cm_frame_convert_failed));
                  // The empty output file created above is removed, so a conversion that is
                  // rejected here leaves no file behind.
                  new File(outputPath).delete();
                  frameActivity.runOnUiThread(new DispatchRunnable(frameActivity, task, 15));
               }
            }
            break;
         }
         case 8: {
            AudioController controller = (AudioController) this.target;
            int audioLevel = this.value;
            // The mode is set on the stream parameters first, and only then is the pipeline
            // refreshed.
            controller.stream.params.setMode(audioLevel);
            controller.pipeline.refresh();
            break;
         }
         case 9: {
            RaltaRioPreviewPlayer player = (RaltaRioPreviewPlayer) this.target;
            int level_2 = this.value;
            // The option is written to both the project and the audio player's project so the two match.
            player.project.audioOption = level_2;
            ((ProjectBase) player.audioPlayer.project).audioOption = level_2;
            break;
         }
         case 10: {
            GarlaTorEditor editor = (GarlaTorEditor) this.target;
            int level_3 = this.value;
            // Same double write as action 9, for the editor's project and its mixer's project.
            editor.project.audioOption = level_3;
            ((ProjectBase) editor.audioMixer.project).audioOption = level_3;
            break;
         }
         default: {
            DriveUploadCallback cb = (DriveUploadCallback) this.target;
            int progress = this.value;
            TextView progressText = cb.fragment.tvProgress;
            // While tvProgress is null, neither the text nor the progress bar is updated.
            if (progressText != null) {
               // Example: a value of 45 shows 45% and sets the bar to 45.
               progressText.setText(progress + "%");
               cb.fragment.pbLoading.setProgress(progress);
            }
         }
      }
   }
}
