/*
 * Runs one of several deferred actions picked by `kind`, casting `target` to the type that action
 * needs and using `position` as its single integer argument. That argument is an export resolution
 * in most branches, a star count in case 10 and a horizontal scroll offset in the default branch.
 * Most export branches first bail out if the activity is finishing or destroyed, then hand the
 * work to an export manager, a background executor or the activity's own export or player methods.
 * Callers must pair each `kind` with the matching `target` type, or the cast throws
 * ClassCastException. Kind 5 has no case of its own and so reaches the timeline scroll branch.
 */
package app.blur.handlers;

import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurLiveActivity;
import com.weltetec.garlator.activity.cut.CutActivity;
import com.weltetec.garlator.activity.norvorix.FrameRateActivity;
import com.weltetec.garlator.compatibility.activity.blur.adavnced.CMAdavncedBlurActivity;
import com.weltetec.garlator.compatibility.activity.edit.speed.CMSpeedAdjustActivity;
import com.weltetec.garlator.compatibility.activity.norvorix.CMFrameRateActivity;
import com.weltetec.garlator.compatibility.entity.CMFrameCvModel;
import com.weltetec.garlator.view.timelineview.TimeLineView;
import com.weltetec.garlator.view.timelineview.TimelineScrollView;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import app.blur.BlurIntensityListener;
import app.blur.BlurRenderCallback;
import app.cut.CallbackNotifier;
import app.cut.CancelNotifier;
import app.cut.ExportProgressListener;
import app.cut.ResizeResultCallback;
import app.cutdialog.CutDialogTask;
import app.dialog.TranscodeDialog;
import files.FileUtil;
import app.norvorix.export.FrameModelManager;
import app.norvorix.export.FrameRateKey;
import app.raltario.ExportResultHandler;
import app.raltario.RaltaRioResolutionListener;
import com.prilaren.vavcomposition.export.ExportConfig;
import app.media.transcode.ExportTaskHandler;
import app.promo.ExportManager;
import app.promo.StoragePathManager;
import app.speed.ResolutionSelectListener;
import app.speed.ui.SpeedAdjustCallback;
import app.speed.update.ThreadUtils;
import app.tasks3.TaskDispatcher;
import app.thumb.ToastUtils;
import app.videoexport.ExportCallback;
import app.blur2.AudioController;
import app.blur2.BokehFilter;
import norvorix.ResolutionListener;
import media.MediaMetadata;
import media.MediaType;
import media.decode.DispatchRunnable;
import media.video.AudioMixerPcmInput;
import media.video.AudioSourcePcmInput;
import playback.engine.SimpleVideoRender;

/**
 * Immutable holder of one deferred action; all three fields are fixed at construction and `run()`
 * reads them without side effects on them.
 */
public final class ActivityTaskRunnable implements Runnable {

    /**
     * Selects the branch in `run()`; any value without its own case, including 5, takes the
     * default timeline branch.
     */
    public final int kind;
    /**
     * Cast to a different concrete type per branch, so it must match `kind`.
     */
    public final Object target;
    /**
     * Integer argument whose meaning depends on the branch: resolution, star count or scroll X.
     */
    public final int position;

    public ActivityTaskRunnable(Object target, int position, int kind) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override
    public void run() {
        switch(kind) {
            // Starts the live advanced-blur export once a resolution is chosen.
            case 0:
                AdavncedBlurLiveActivity handler = (AdavncedBlurLiveActivity) target;
                int resolution = position;
                int liveMode = AdavncedBlurLiveActivity.modeOriginal;
                if (handler.isFinishing() || handler.isDestroyed()) {
                    break;
                }
                // Cleared again by every ExportResultListener callback, so it stays true only
                // while this export is in flight.
                handler.resumePending = true;
                handler.setWaitScreen(false);
                // Stored so ExportResultListener can pass it to `reportExportFailure` when
                // reporting the outcome.
                handler.counter = resolution;
                ((SurfaceView) handler.binding.surfaceView).setVisibility(View.GONE);
                ExportManager exportManager = ExportManager.getInstance();
                MediaMetadata mediaMetadata = handler.mediaInfo;
                int levelOf = handler.intensity;
                long cutBeginTime = handler.cutBeginTime;
                long cutEndTime = handler.cutEndTime;
                int intensityMode = handler.intensityMode;
                StoragePathManager instance = StoragePathManager.getInstance();
                Objects.requireNonNull(handler.mediaInfo);
                Objects.requireNonNull(handler.mediaInfo);
                // The output file name comes from the current intensity and is written under the
                // public directory; the listener receives the same resolution as its request id.
                exportManager.startExport(resolution, false, mediaMetadata, levelOf, cutBeginTime, cutEndTime, intensityMode, instance.newAdvancedBlurFilePath(handler.intensity), StoragePathManager.getInstance().getPublicDir(), handler, new ExportResultListener(handler, resolution));
                break;
            // Re-encodes the cut source to an mp4 at a capped size behind a non-cancelable
            // progress dialog. Every path in this branch ends in break or return, so it never
            // falls into case 2.
            case 1:
                CutActivity cutActivity = (CutActivity) target;
                int cutResolution = position;
                int cutState = CutActivity.DEFAULT_STATE;
                cutActivity.setWaitScreen(false);
                CutActivity.PathHolder cutTag = cutActivity.new PathHolder(cutActivity.metadata.filePath);
                long beginTime = cutActivity.cutStartTime;
                long endTime = cutActivity.cutEndTime;
                DispatchRunnable callback = new DispatchRunnable(cutActivity, cutTag, cutResolution);
                ExportCallback exportCallback = new ExportCallback();
                TranscodeDialog dialog = TranscodeDialog.newInstance();
                dialog.setCancelable(false);
                dialog.show(cutActivity.getSupportFragmentManager(), "optimize");
                // Cancelling from the dialog is routed to `exportCallback`, the same object that
                // later runs the export.
                dialog.listener = new CancelNotifier(exportCallback, 0);
                MediaMetadata cutMedia = new MediaMetadata(MediaType.VIDEO, cutTag.path, cutTag.path, 0);
                File file = new File(cutTag.path);
                String fileName = file.getName();
                if (fileName == null) {
                    ToastUtils.showShortToast(cutActivity.getString(R.string.media_selector_s_resize_failed));
                    dialog.dismiss();
                    cutActivity.onResizeFailed();
                    break;
                } else {
                    String baseName = fileName;
                    // The name is split on dots; with at least one dot the last segment is
                    // replaced by "mp4", so "clip.mov" becomes "clip.mp4", while a name without a
                    // dot is kept as is.
                    String[] parts = baseName.split("\\.");
                    if (parts.length > 1) {
                        baseName = baseName.replace(parts[parts.length - 1], "mp4");
                    }
                    final String newResizeVideoPath = StoragePathManager.getInstance().newResizeVideoPath(baseName);
                    // The holder keeps the output path alongside the source path.
                    cutTag.extra = newResizeVideoPath;

                    CutDialogTask dialogTask = new CutDialogTask(cutActivity, dialog, 1);
                    // Failure exits below report through this callback with a null result instead
                    // of throwing.
                    ResizeResultCallback resultCallback = new ResizeResultCallback(cutActivity, dialog, callback, cutMedia, 0);

                    // Export length is the cut range, in the same units as the activity's start
                    // and end times.
                    long duration = endTime - beginTime;
                    // A closing activity or an empty output path stops here before any file is
                    // touched.
                    if (cutActivity.isFinishing() || cutActivity.isDestroyed() || TextUtils.isEmpty(newResizeVideoPath)) {
                        resultCallback.onResult(null);
                        return;
                    } else if (!cutMedia.isValid() || cutMedia.durationUs <= 0L) {
                        resultCallback.onResult(null);
                        return;
                    } else {
                        try {
                            // On failure a toast is shown and the null-result callback is posted
                            // to the UI thread through CallbackNotifier.
                            FileUtil.ensureExists(newResizeVideoPath);
                        } catch (IOException e) {
                            ToastUtils.showShortToast(cutActivity.getString(R.string.unknown_error_tip));
                            cutActivity.runOnUiThread(new CallbackNotifier(resultCallback, 0));
                            return;
                        }
                        float aspectRatio = (float) cutMedia.getDisplayAspectRatio();
                        int width = cutMedia.getDisplayWidth();
                        int height = cutMedia.getDisplayHeight();
                        // The longer display side sets the size, capped by `resolutionHeight` when
                        // that is positive. Example: 1920x1080 with a cap of 720 gives range 720;
                        // aspect 1.778 > 1, so output is 720x405. A 1080x1920 portrait source
                        // gives aspect 0.5625 and 405x720.
                        int range = Math.max(width, height);
                        if (cutActivity.resolutionHeight > 0) {
                            range = Math.min(range, cutActivity.resolutionHeight);
                        }
                        int outHeight = range;
                        int outWidth = range;
                        // An aspect of exactly 1.0 takes the else branch and multiplies by 1,
                        // giving a square output.
                        if (aspectRatio > 1.0f) {
                            outHeight = (int) (((float) range) / aspectRatio);
                        } else {
                            outWidth = (int) (((float) range) * aspectRatio);
                        }
                        float frameRate = (float) cutMedia.frameRate;
                        // Falls back to 30 fps when the metadata reports zero or a negative rate.
                        if (frameRate <= 0.0f) {
                            frameRate = 30.0f;
                        }
                        ExportConfig exportParams = ExportConfig.Factory.create(0.38f, outWidth, outHeight, newResizeVideoPath, duration, frameRate, cutMedia.hasAudio);
                        // Video decoding starts at the cut start with hardware decoding on; the
                        // audio input starts at the same time, so both tracks stay aligned.
                        SimpleVideoRender simpleVideoRender = new SimpleVideoRender(cutMedia, beginTime, 2, "裁剪页");
                        simpleVideoRender.hardwareDecode = true;
                        exportCallback.addSource(simpleVideoRender, new AudioSourcePcmInput(cutMedia, beginTime, 1));
                        // The progress listener receives the dialog task, the export object, the
                        // output path and the result callback for completion handling.
                        exportCallback.start(exportParams, new ExportProgressListener(cutActivity, dialogTask, exportCallback, newResizeVideoPath, resultCallback));
                        return;
                    }
                }
            // Marks the activity initialized and runs the export handler (variant 0) on a
            // background thread via ThreadUtils.
            case 2:
                RaltaRioResolutionListener listener = (RaltaRioResolutionListener) target;
                int res = position;
                if (listener.activity.isFinishing() || listener.activity.isDestroyed())
                    break;
                listener.activity.initialized = true;
                ExportResultHandler export = new ExportResultHandler(listener, res, 0);
                ThreadUtils.execute(new TaskDispatcher(listener.activity, export, 4));
                break;
            // Same flow as case 2 for the speed screen listener, but it sets `playerReleased` and
            // uses handler variant 1 with dispatcher 5.
            case 3:

                ResolutionSelectListener listener2 = (ResolutionSelectListener) target;
                int res2 = position;
                if (listener2.activity.isFinishing() || listener2.activity.isDestroyed())
                    break;
                listener2.activity.playerReleased = true;
                ExportResultHandler task = new ExportResultHandler(listener2, res2, 1);
                ThreadUtils.execute(new TaskDispatcher(listener2.activity, task, 5));
                break;
            // Records the chosen height and starts the frame-rate export from the model's current
            // media and selected key; a dispatcher built on that key goes in as the last argument.
            case 4:

                FrameRateActivity frameRateActivity = (FrameRateActivity) target;
                int res3 = position;
                int frameResult = FrameRateActivity.DEFAULT_RESULT;
                if (frameRateActivity.isFinishing() || frameRateActivity.isDestroyed())
                    break;
                frameRateActivity.setWaitScreen(false);
                frameRateActivity.exportHeight = res3;
                FrameModelManager frameModel = frameRateActivity.frameModel;
                final FrameRateKey selectedKey = frameModel.selectedKey;
                frameRateActivity.startExport(frameModel.getCurrentMetadata(), selectedKey, res3, false, new TaskDispatcher(frameRateActivity, selectedKey, 8));
                break;

            // Exports the compatibility advanced-blur result: it shows a processing dialog whose
            // cancel goes through BlurIntensityListener, creates the output file, then starts an
            // ExportTaskHandler.
            case 6:
                CMAdavncedBlurActivity blurActivity = (CMAdavncedBlurActivity) target;
                int blurResolution = position;
                int blurMode = CMAdavncedBlurActivity.DEFAULT_ID;
                if (!blurActivity.isFinishing() && !blurActivity.isDestroyed()) {
                    blurActivity.setWaitScreen(false);
                    blurActivity.getProcessingDialog().setCancelListener(new BlurIntensityListener(blurActivity));
                    blurActivity.getProcessingDialog().show();
                    StoragePathManager pathManager = StoragePathManager.getInstance();
                    Objects.requireNonNull(blurActivity.paramState.baseParam);
                    Objects.requireNonNull(blurActivity.paramState.baseParam);

                    // The file name is derived from the target value, and the full path is the
                    // public directory followed by this name.
                    String newAdvancedBlurFilePath = pathManager.newAdvancedBlurFilePath(blurActivity.paramState.targetValue);

                    String outputPath = StoragePathManager.getInstance().getPublicDir() + newAdvancedBlurFilePath;

                    try {
                        // If the file cannot be created, the export flag is cleared and the player
                        // view is restored before returning.
                        FileUtil.ensureExists(outputPath);
                    } catch (IOException e) {
                        Log.e("AdavncedBlurActivity", "onBtnExportClicked: ", e);
                        ToastUtils.showShortToast("Unknown Error: Create File Failed.");
                        blurActivity.exporting = false;
                        blurActivity.showPlayerView();
                        return;
                    }
                    // Multiplying by 1.0f forces float division, so 1920 by 1080 gives about 1.778
                    // rather than 1.
                    float aspect = blurActivity.paramState.baseParam.getWidth() * 1.0f / blurActivity.paramState.baseParam.getHeight();
                    long timeOffset = blurActivity.rangeLength;
                    MediaMetadata mediaItem = blurActivity.paramState.baseParam;
                    // The export spans the cut range; the frame rate is truncated to whole frames.
                    final ExportConfig exportConfig = ExportConfig.ExportConfigHelper.createConfig(blurResolution, aspect, outputPath, timeOffset, (int) mediaItem.frameRate, mediaItem.hasAudio);
                    // The start time is handed to the progress listener along with the config and
                    // both paths.
                    long currentTimeMillis = System.currentTimeMillis();
                    MediaMetadata sourceItem = MediaMetadata.create(MediaType.VIDEO, blurActivity.paramState.baseParam.filePath);
                    blurActivity.exportHandler = new ExportTaskHandler();
                    // Video comes from BlurRenderCallback and audio from a PCM mixer input that
                    // starts at the activity's begin time.
                    blurActivity.exportHandler.configure(new BlurRenderCallback(blurActivity), new AudioMixerPcmInput(sourceItem, blurActivity.beginTime, 1));
                    blurActivity.exportHandler.start(exportConfig, new app.blur.ExportProgressListener(blurActivity, currentTimeMillis, exportConfig, newAdvancedBlurFilePath, outputPath));
                }
                break;
            // Speed-screen export: unlike cases 2 and 3 it sets no flag and runs handler variant 2
            // through a dispatcher of kind 14.
            case 7:
                SpeedAdjustCallback listener4 = (SpeedAdjustCallback) target;
                int res4 = position;
                if (listener4.activity.isFinishing() || listener4.activity.isDestroyed())
                    break;
                CMSpeedAdjustActivity speedActivity = listener4.activity;
                ExportResultHandler speedTask = new ExportResultHandler(listener4, res4, 2);
                int speedDefault = CMSpeedAdjustActivity.DEFAULT_VALUE;
                speedActivity.getClass();
                ThreadUtils.execute(new app.tasks.DispatchRunnable(speedActivity, speedTask, 14));
                break;
            // Clears `started`, then previews the session's frames for this resolution if an entry
            // exists, or converts them otherwise.
            case 8:
                CMFrameRateActivity frameActivity = (CMFrameRateActivity) target;
                int res5 = position;
                frameActivity.started = false;
                boolean containsKey = (CMFrameCvModel) frameActivity.session.frames.get(Integer.valueOf(res5)) != null;
                if (containsKey) {
                    frameActivity.startPreview(res5);
                    return;
                } else {
                    frameActivity.startConvert(false, res5);
                    return;
                }
            // Shows the wait screen and marks conversion started, then stops the player with an
            // ExportTask for this resolution passed in for the follow-up.
            case 9:
                ResolutionListener resolutionListener = (ResolutionListener) target;
                int res6 = position;
                CMFrameRateActivity convertActivity = resolutionListener.activity;
                int frameIndex = CMFrameRateActivity.DEFAULT_INDEX;
                convertActivity.setWaitScreen(true);
                convertActivity.started = true;
                convertActivity.stopPlayer(new ExportTask(convertActivity, res6, 7));
                break;
            // Writes the new star count into the bokeh parameters and refreshes the pipeline so
            // the change is re-rendered.
            case 10:
                AudioController audioController = (AudioController) target;
                int starCount = position;
                BokehFilter bokehFilter = audioController.stream.params;
                Objects.requireNonNull(bokehFilter);
                bokehFilter.starCount = starCount;
                audioController.pipeline.refresh();
                break;
            // Scrolls the timeline horizontally to `position`, keeps its current vertical offset,
            // then refreshes the layout.
            default:
                TimeLineView timeLineView = (TimeLineView) target;
                int scrollX = position;
                TimelineScrollView timelineScrollView = timeLineView.scrollView;
                timelineScrollView.scrollTo(scrollX, timelineScrollView.getScrollY());
                timeLineView.refreshLayout();
        }

    }
}
