/*
 * Runs one of 28 small follow-up steps, chosen by actionType, on a target object and an argument
 * that were stored when the dispatcher was built. run() casts target and argument to the types its
 * case expects, so the number and the pair of objects must match; a mismatch throws
 * ClassCastException. The steps clear wait screens and then run a follow-up, probe a cloned
 * project for audio tracks and post the count back with runOnUiThread, move converted videos into
 * the public folder, swap EGL surfaces, and count down latches that other threads wait on. Several
 * cases end by handing more work to ActionRunnable, SaveTask, DriveUploadRunnable or
 * SeekRangeTask. Any number outside 0 to 27 falls to the default, deflicker branch.
 */
package app.tasks3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import media.MediaMetadata;
import media.MediaType;

import app.promo.StoragePathManager;
import app.promo.VideoResolution;

import app.thumb.NetworkUtils;
import app.thumb.SystemUtils;
import app.thumb.TaskRunner;
import app.thumb.ToastUtils;

import app.norvorix.export.ConfirmExportCallback;
import app.norvorix.export.FrameRateKey;
import app.norvorix.export.SaveTask;

import app.listener.RechargeDialogCallback;

import app.teltador.MediaSelectListener;

import app.speed.update.ThreadUtils;

import app.helper.AppHelper;

import app.clicks.AppUtils;

import gammamath.Logger2;

import norvorix.SizeWarningListener;

import playback.engine.NormalPlayer;
import playback.engine.NormalPlayer.PlayerSurfaceCallback;

import layer.Container;

import exporter.SpeedEditor;
import exporter.SpeedPreviewRenderer;

import app.blur2.AudioController;

import media.deflicker.DeflickerProcessor;

import app.motionblur.MotionBlurPlayer;
import app.motionblur.FlowPlayer;
import app.motionblur.SeekRangeTask;
import app.motionblur.SurfaceCallback;

import preview2.PreviewController;

import egl.EglCore;

import app.tasks.BaseActivity;

import app.timing.AdStats;

import app.ads.AdManager;

import ad.reward.RewardAdManager;

import app.dispatch2.EventRouter;

import app.dialog.RewardAdConnectFailDialog;
import app.dialog.VideoInfoDialog;

import app.speed3.SpeedContext;

import app.garlator.callbacks.ExportProgressListener;

import app.template.audio.AudioEditPanel;

import blur.BasicBlurSession;
import blur.BlurActivityRef;

import app.task3.ActionRunnable;
import app.task3.CallbackDispatcher;
import app.render2.Renderable;
import app.task3.BooleanCallbackTask;
import app.task3.IntResultTask;


import app.video3.LatchCountDownRunnable;

import videoshare.DriveUploadRunnable;

import bravinix.ClipEditPanel;

import panel.BasePanel;

import mixing.BitmapHolder;

import callback.ResultCallback;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.basetemplateinfo.TemplateInfoBean;
import com.weltetec.highlighteffect.config.HighLightConfig;
import com.weltetec.highlighteffect.config.HighLightBin;
import com.weltetec.garlator.activity.blur.SelectBlurModeActivity;
import com.weltetec.garlator.activity.blur.basic.BasicBlurActivity;
import com.weltetec.garlator.activity.camera.CameraActivity;
import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity;
import com.weltetec.garlator.activity.enhance.EnhanceEditActivity;
import com.weltetec.garlator.activity.norvorix.FrameRateActivity;
import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;
import com.weltetec.garlator.activity.result.ResultActivity;
import com.weltetec.garlator.activity.template.EditTemplateActivity;
import com.weltetec.garlator.activity.template.pretreat.cartoon.EditServerUploadActivity;
import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecoExistActivity;
import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecognitionActivity;
import com.weltetec.garlator.activity.videoshare.VideoShareActivity;
import com.weltetec.garlator.compatibility.activity.norvorix.CMFrameRateActivity;
import com.weltetec.garlator.compatibility.entity.CMFrameCvModel;
import com.weltetec.garlator.compatibility.entity.CMTimelineItemBase;
import com.weltetec.garlator.compatibility.entity.clip.CMClipBase;
import com.weltetec.garlator.config.HighLightInfo;
import com.weltetec.garlator.entity.FrameCvModel;
import com.weltetec.garlator.entity.basicblur.BasicBlurConfig;
import com.weltetec.garlator.entity.basicblur.BasicBlurInfo;
import com.weltetec.garlator.entity.basicblur.BasicBlurOptionType;
import com.weltetec.garlator.entity.project.RaltaRioProject;
import com.weltetec.garlator.entity.project.ProjectBase;
import com.weltetec.garlator.entity.project.SpeedProject;
import com.weltetec.garlator.manager.googledrive.GoogleAccount;
import com.weltetec.garlator.view.MyImageView;
import com.prilaren.libtemplate.bean.TemplateBean;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.vavcomposition.export.ExportConfig;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

// 任务分发器
public final class TaskDispatcher implements Runnable {
    /**
     * Selects the switch branch in run(); it also fixes which classes target and argument are cast
     * to.
     */
    public final int actionType;
    /**
     * The object the step acts on, usually an activity, callback, editor or player; its required
     * class depends on actionType.
     */
    public final Object target;
    /**
     * The step's input, such as a Runnable, list, path, bitmap, SurfaceHolder or latch; some
     * branches accept null and others do not.
     */
    public final Object argument;

    /**
     * The parameter order is target, argument, actionType, which differs from the field order.
     */
    public TaskDispatcher(Object target, Object argument, int actionType) {
        this.actionType = actionType;
        this.target = target;
        this.argument = argument;
    }

    /**
     * The unchecked warning comes from the casts to List of BasicBlurInfo and List of CMClipBase,
     * which cannot be checked at runtime.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        switch (actionType) {
            case 0: {
                final SelectBlurModeActivity activity = (SelectBlurModeActivity) target;
                Runnable runnable = (Runnable) argument;
                // The releasing flag is cleared before the follow-up runs, so the follow-up sees
                // the video as no longer being released; a null runnable is allowed.
                activity.videoReleasing = false;
                if (runnable != null) {
                    runnable.run();
                }
                break;
            }
            case 1: {
                BlurActivityRef blurActivityRef = (BlurActivityRef) target;
                List<BasicBlurInfo> blurInfos = (List<BasicBlurInfo>) argument;
                BasicBlurActivity basicBlurActivity = blurActivityRef.activity;
                // The blur list is a hidden asset: without it there is no blur to set up, set or
                // export, and the screen only previews the clip.
                if (blurInfos.isEmpty()) {
                    // Both the setting view and the panel are hidden, and the session is left as
                    // it was.
                    basicBlurActivity.binding.blurSettingView.setVisibility(View.GONE);
                    basicBlurActivity.binding.panel.setVisibility(View.GONE);
                    break;
                }
                // The session's time range comes from the activity's begin and end times, and
                // "circular1" becomes the selected blur id.
                BasicBlurSession session = basicBlurActivity.cutConfig;
                session.currentTime = basicBlurActivity.beginTime;
                session.totalTime = basicBlurActivity.endTime;
                session.currentId = "circular1";
                session.infos = blurInfos;
                // Each info gets its own BasicBlurConfig, stored under the info's id.
                for (BasicBlurInfo cfg : blurInfos) {
                    BasicBlurConfig basicBlurConfig = new BasicBlurConfig(cfg);
                    session.configs.put(cfg.id, basicBlurConfig);
                }
                // The session is marked as modified before the view is given it.
                session.modified = true;
                // The view gets the filled session first; the mode applied next is read from the
                // discrete mode parameter of the config that getCurrentConfig returns, and then
                // the blur type for currentId is applied.
                basicBlurActivity.binding.blurSettingView.setData(basicBlurActivity.cutConfig);
                basicBlurActivity.applyMode(basicBlurActivity.cutConfig.getCurrentConfig().getDiscreteParameter(BasicBlurOptionType.mode));
                basicBlurActivity.applyBlurType(basicBlurActivity.cutConfig.currentId);
                break;
            }
            case 2: {
                CameraActivity cameraContext = (CameraActivity) target;
                SpeedContext speedContext = (SpeedContext) argument;
                // A CallbackDispatcher of type 0 is built over the same camera activity and speed
                // context. It is passed as the action of an ActionRunnable of type 0, which
                // TaskRunner.execute runs.
                CallbackDispatcher action = new CallbackDispatcher(cameraContext, speedContext, 0);
                TaskRunner.execute(new ActionRunnable(cameraContext, speedContext, action, 0));
                break;
            }
            case 3: {
                RaltaRioEditActivity raltaRioEditActivity = (RaltaRioEditActivity) target;
                TemplateInfoBean highLightInfo = (HighLightInfo) argument;
                // The wait screen is cleared before the highlight is looked up and added.
                raltaRioEditActivity.setWaitScreen(false);
                // sourceRate holds the media's aspect ratio; 0 counts as unset, and the canvas
                // aspect ratio is used instead, as in addHighLightInfo. For example, sourceRate 0
                // with a 1080 x 1920 canvas gives t = 0.5625. The value is narrowed to float for
                // getById, which picks the config whose size is nearest that ratio.
                double t = raltaRioEditActivity.sourceRate == 0.0F ? raltaRioEditActivity.editor.speedEditor.getAspectRatio() : raltaRioEditActivity.sourceRate;
                HighLightBin highLightConfig = HighLightConfig.getById(highLightInfo.getId(), (float) t);
                // The chosen bin is added under the info's display name.
                raltaRioEditActivity.addRaltaRio(highLightConfig,  highLightInfo.getName());
                break;
            }
            case 4: {
                RaltaRioEditActivity raltaRioEditActivity = (RaltaRioEditActivity) target;
                ResultCallback resultCallback = (ResultCallback) argument;
                BitmapHolder mediaSource = null;
                try {
                    // The probe builds its BitmapHolder from project2.clone() and not from
                    // project2 itself, then init() sets up the holder before it is queried.
                    mediaSource = new BitmapHolder(raltaRioEditActivity.editor.speedEditor.project2.clone());
                    mediaSource.init();
                    // A holder without a mixer counts as having 0 audio tracks.
                    int audioNum = mediaSource.mixer == null ? 0 : mediaSource.getAudioCount();
                    // The holder is released before the result is posted, so the callback only
                    // receives the count.
                    mediaSource.release();

                    // The count goes back through IntResultTask with mode 3; the speed screen's
                    // variant of this probe uses mode 1.
                    raltaRioEditActivity.runOnUiThread(new IntResultTask(resultCallback, audioNum, 3));
                } catch (Throwable e) {
                    Log.e(raltaRioEditActivity.TAG, "testProjectHasAudioAsync: ", e);
                    if (mediaSource != null) {
                        mediaSource.release();
                    }
                    // On any Throwable, a holder that was created is released and a
                    // BooleanCallbackTask with mode 1 is posted instead of a count.
                    raltaRioEditActivity.runOnUiThread(new BooleanCallbackTask(resultCallback, 1));
                }
                break;
            }
            case 5: {
                SpeedAdjustActivity speedAdjustActivity = (SpeedAdjustActivity) target;
                ResultCallback resultCallback = (ResultCallback) argument;
                BitmapHolder mediaSource = null;
                try {
                    // The speed screen probes a clone of the SpeedProject held in
                    // editProject.target, following the same steps as the probe above.
                    mediaSource = new BitmapHolder((SpeedProject) ((ProjectBase) speedAdjustActivity.editProject.target).clone());
                    mediaSource.init();
                    int audioNum = mediaSource.mixer == null ? 0 : mediaSource.getAudioCount();
                    mediaSource.release();

                    // The count is posted with IntResultTask mode 1.
                    speedAdjustActivity.runOnUiThread(new IntResultTask(resultCallback, audioNum, 1));
                } catch (Throwable e) {
                    Log.e(speedAdjustActivity.TAG, "testProjectHasAudioAsync: ", e);
                    if (mediaSource != null) {
                        mediaSource.release();
                    }
                    speedAdjustActivity.runOnUiThread(new BooleanCallbackTask(resultCallback, 1));
                }
                break;
            }
            case 6: {
                EnhanceEditActivity enhanceEditActivity = (EnhanceEditActivity) target;
                String outputPath = (String) argument;
                // The preview media is rebuilt as a VIDEO item over the saved output path; nothing
                // else happens besides the log line.
                enhanceEditActivity.previewMedia = MediaMetadata.create(MediaType.VIDEO, outputPath);
                Log.e(enhanceEditActivity.TAG, "onSaveBtnClick: ");
                break;
            }
            case 7: {
                FrameRateActivity frameRateActivity = (FrameRateActivity) target;
                FrameCvModel frameCvModel = (FrameCvModel) argument;
                final String srcPath = frameCvModel.getMediaMetadata().absPath;
                final File input = new File(srcPath);
                // The destination is the public directory joined with a newly generated video file
                // path.
                final String targetFolder = StoragePathManager.getInstance().getPublicDir();
                final int width = frameCvModel.getMediaMetadata().width;
                final int height = frameCvModel.getMediaMetadata().height;
                final double rate = frameCvModel.getMediaMetadata().frameRate;
                final String outputPath = targetFolder + StoragePathManager.getInstance().newVideoFilePath();
                try {
                    // renameTo moves the converted file. When it returns false or throws, a
                    // failure toast is shown and the branch returns, so no scan, statistics or
                    // SaveTask follow.
                    boolean rename = input.renameTo(new File(outputPath));
                    if (!rename) {
                        ToastUtils.showShortToast(frameRateActivity.getString(R.string.frameconver_save_failed));
                        return;
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(frameRateActivity.getString(R.string.frameconver_save_failed));
                    return;
                }

                ToastUtils.showShortToast(frameRateActivity.getString(R.string.frameconver_save_success));

                // The media scanner is told about the new path so that gallery apps can find the
                // file.
                MediaScannerConnection.scanFile(frameRateActivity, new String[]{outputPath}, null, null);

                MediaMetadata mediaMetadata = frameCvModel.getMediaMetadata();
                int resolution = frameCvModel.getExportResolutionConfig();
                long duration = mediaMetadata.durationUs;
                // The comparisons are strict, so a duration exactly equal to the 60-second
                // threshold is logged in the 1-to-2-minute bucket, and one equal to the 120-second
                // threshold in the over-2-minutes bucket.
                if (duration < AppHelper.secondsToMicros(60.0F)) {
                    // 小于一分钟
                    AppUtils.reportEvent("cn_core data", "帧率转换_导出_小于1分钟");
                } else if (duration < AppHelper.secondsToMicros(120.0F)) {
                    // 1分钟到两分钟
                    AppUtils.reportEvent("cn_core data", "帧率转换_导出_1到2分钟");
                } else {
                    // 大于两分钟
                    AppUtils.reportEvent("cn_core data", "帧率转换_导出_大于2分钟");
                }
                // The export resolution code is turned into a name for a second statistics event.
                AppUtils.reportEvent("cn_core data", "帧率转换_导出清晰度_" + VideoResolution.resolutionCodeToName(resolution));
                // Whether the current key is enabled picks which of two save events is logged.
                if (frameRateActivity.frameModel.currentKey.enabled) {
                    AppUtils.reportEvent("cn_core data", "帧率转换_保存_光流");
                } else {
                    AppUtils.reportEvent("cn_core data", "帧率转换_保存_帧混合");
                }
                // SaveTask of type 0 is posted with the moved file's path, and only after a
                // successful move.
                ThreadUtils.post(new SaveTask(frameRateActivity, frameCvModel, outputPath, 0));
                break;
            }
            case 8: {
                FrameRateActivity frameRateActivity = (FrameRateActivity) target;
                FrameRateKey frameRateKey = (FrameRateKey) argument;
                // The key is passed on unchanged to selectFrameRate.
                frameRateActivity.selectFrameRate(frameRateKey);
                break;
            }
            case 9: {
                ConfirmExportCallback confirmExportCallback = (ConfirmExportCallback) target;
                Runnable opt = (Runnable) argument;
                // The wait screen is cleared before opt runs; opt is not null-checked here, so it
                // must be non-null.
                confirmExportCallback.activity.setWaitScreen(false);
                opt.run();
                break;
            }
            case 10: {
                RechargeDialogCallback rechargeDialogCallback = (RechargeDialogCallback) target;
                RewardAdManager.RewardStateListener rewardStateListener = (RewardAdManager.RewardStateListener) argument;
                MainActivity context = rechargeDialogCallback.activity;
                // A finishing or destroyed activity gets no ad and no dialog.
                if (context.isFinishing() || context.isDestroyed()) {
                    return;
                }
                context.setWaitScreen(false);

                RewardAdManager adManager = RewardAdManager.getInstance();
                // The reward ad is tried first; if showAd reports that it was shown, nothing else
                // is done.
                if (adManager.showAd(context, rewardStateListener)) {
                    return;
                }

                // As a fallback, AdManager shows its ad in the root view and reports back through
                // an EventRouter of type 11 on the same callback.
                boolean showInsert = AdManager.INSTANCE.showRewardAd(context.binding.rootView, new EventRouter(rechargeDialogCallback, 11));
                if (!showInsert) {
                    // 无法显示激励广告和插屏广告才显示弹窗
                    if (context.rewardFailDialog == null) {
                        context.rewardFailDialog = new RewardAdConnectFailDialog(context);
                    }
                    context.rewardFailDialog.show();
                    // Each outcome is logged under the user's A or B test group.
                    if (AdStats.abTest.isGroupA()) {
                        Logger2.logEvent("adstats", "cn_ad", "A_资源券_广告加载失败");
                    } else {
                        Logger2.logEvent("adstats", "cn_ad", "B_资源券_广告加载失败");
                    }
                } else {
                    // 显示插屏广告统计
                    if (AdStats.abTest.isGroupA()) {
                        Logger2.logEvent("adstats", "cn_ad", "A_资源券_插屏广告");
                    } else {
                        Logger2.logEvent("adstats", "cn_ad", "B_资源券_插屏广告");
                    }
                }
                break;
            }
            case 11: {
                MediaSelectListener mediaSelectListener = (MediaSelectListener) target;
                StringBuilder msg = (StringBuilder) argument;
                MediaLoaderActivity context = mediaSelectListener.activity;
                // No dialog is shown for a closing or destroyed activity.
                if (context.isFinishing() || context.isDestroyed()) {
                    return;
                }
                // The info dialog is created once and kept on the activity.
                if (context.albumDialog == null) {
                    context.albumDialog = new VideoInfoDialog(context);
                }
                // The dialog text is the keyframe label, a newline, and then the builder's current
                // contents.
                context.albumDialog.info = "关键帧: " + "\n" + msg;
                context = mediaSelectListener.activity;
                if (context.albumDialog == null) {
                    context.albumDialog = new VideoInfoDialog(context);
                }
                // The dialog is shown only after its info text is set.
                context.albumDialog.show();
                break;
            }
            case 12: {
                EditTemplateActivity editTemplateActivity = (EditTemplateActivity) target;
                TemplateBean templateBean = (TemplateBean) argument;
                // The branch stops if the activity is already gone.
                if (editTemplateActivity.isDestroyed() || editTemplateActivity.isFinishing()) {
                    return;
                }
                // The preview is first seeked to time 0.
                editTemplateActivity.uiSeekToTime(0L);

                // getCanvaSize returns width at index 0 and height at index 1.
                int[] canvaSize = templateBean.getCanvaSize();
                int canvaWidth = canvaSize[0];
                int canvaHeight = canvaSize[1];
                if (editTemplateActivity.binding != null) {
                    int sufWidth = editTemplateActivity.binding.getRoot().getWidth();
                    // The space left for the overlay is the root view's size minus 230 dp of
                    // height.
                    int sufHeight = editTemplateActivity.binding.getRoot().getHeight() - SystemUtils.dpToPx(230.0F);
                    float modelWhRatio = canvaWidth * 1.0f / canvaHeight;
                    float sufWhRatio = sufWidth * 1.0f / sufHeight;

                    RelativeLayout.LayoutParams overlayParams = (RelativeLayout.LayoutParams) ((SurfaceView) editTemplateActivity.binding.overlayView).getLayoutParams();
                    int targetWidth;
                    int targetHeight;
                    // The canvas is fitted inside that space while keeping its ratio. Example: a
                    // 1080 x 1920 canvas (ratio 0.5625) in a 1080 x 1500 area (ratio 0.72) takes
                    // the else branch, giving a height of 1500, a width of (int)(1500 * 0.5625) =
                    // 843, a left margin of (1080 - 843) / 2 = 118 and a bottom margin of 0.
                    if (modelWhRatio >= sufWhRatio) {
                        targetWidth = sufWidth;
                        targetHeight = (int) (targetWidth / modelWhRatio);
                    } else {
                        targetHeight = sufHeight;
                        targetWidth = (int) (targetHeight * modelWhRatio);
                    }
                    overlayParams.width = targetWidth;
                    overlayParams.height = targetHeight;
                    // The margins split the leftover space evenly, which centers the overlay.
                    overlayParams.leftMargin = (sufWidth - targetWidth) / 2;
                    overlayParams.bottomMargin = (sufHeight - targetHeight) / 2;
                    ((SurfaceView) editTemplateActivity.binding.overlayView).requestLayout();
                    ((SurfaceView) editTemplateActivity.binding.overlayView).setVisibility(View.VISIBLE);
                }

                if (editTemplateActivity.musicTab != null) {
                    ClipResBean actualClip = editTemplateActivity.clipRes;
                    CountDownLatch localLatch = editTemplateActivity.initLatch;
                    // The music tab is given the template's clip resource, which may be null.
                    editTemplateActivity.musicTab.clip = actualClip;
                    if (actualClip == null) {
                        Log.e("AudioEditPanel", "initByAudio: no original audio");
                        // Without a clip, the waveform is cleared and the latch is counted down
                        // here, so no waiter on it is held up by this step.
                        editTemplateActivity.musicTab.updateWaveform(null, null);
                        if (localLatch != null) {
                            localLatch.countDown();
                        }
                    } else {
                        final String resPath = actualClip.resInfo.resPath;
                        // With a clip, the latch is handed to a LatchCountDownRunnable of type 3,
                        // which is passed to loadAudio as its callback.
                        editTemplateActivity.musicTab.loadAudio(actualClip, new LatchCountDownRunnable(localLatch, 3), true, false);
                    }
                    break;
                } else if (editTemplateActivity.initLatch != null) {
                    editTemplateActivity.initLatch.countDown();
                }
                break;
            }
            case 13: {
                ExportProgressListener exportProgressListener = (ExportProgressListener) target;
                ExportConfig exportConfig = (ExportConfig) argument;
                String videoFile = exportConfig.destPath;
                // The target path keeps the exported file's name and places it in the DCIM
                // directory.
                String targetFile = StoragePathManager.dcimDir + File.separator + new File(videoFile).getName();
                // ResultActivity starts with both the export path and the DCIM target path.
                ResultActivity.start(exportProgressListener.activity, videoFile, targetFile, 171);
                break;
            }
            case 14: {
                BasePanel clipEditPanel = (ClipEditPanel) target;
                Runnable runnable = (Runnable) argument;
                BaseActivity activity = clipEditPanel.activity;
                // When the panel has no activity, nothing happens: the wait screen stays and the
                // runnable does not run.
                if (activity != null) {
                    activity.setWaitScreen(false);
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                break;
            }
            case 15: {
                FaceRecoExistActivity faceRecoExistActivity = (FaceRecoExistActivity) target;
                Bitmap bitmap = (Bitmap) argument;
                // While the activity is alive, a non-null bitmap becomes the root background, and
                // the image view is set from the activity's own bitmap and base matrix, not from
                // the argument.
                if (!faceRecoExistActivity.isFinishing() && !faceRecoExistActivity.isDestroyed()) {
                    if (bitmap != null) {
                        faceRecoExistActivity.binding.getRoot().setBackground(new BitmapDrawable(faceRecoExistActivity.getResources(), bitmap));
                    }
                    ((MyImageView) faceRecoExistActivity.binding.imageView).setImageBitmap(faceRecoExistActivity.bitmap);
                    ((MyImageView) faceRecoExistActivity.binding.imageView).setImageMatrix(faceRecoExistActivity.baseMatrix);
                } else if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                break;
            }
            case 16: {
                FaceRecognitionActivity faceRecognitionActivity = (FaceRecognitionActivity) target;
                String data = (String) argument;
                // The upload screen starts only while this activity is still alive.
                if (!faceRecognitionActivity.isFinishing() && !faceRecognitionActivity.isDestroyed()) {
                    faceRecognitionActivity.setWaitScreen(false);
                    Intent intent = new Intent();
                    // The argument goes in as "imagePath"; the source path, face info and template
                    // id come from the activity's fields.
                    intent.putExtra("imagePath", data);
                    intent.putExtra("userSrcPath", faceRecognitionActivity.userSrcPath);
                    intent.putExtra("faceInfo", faceRecognitionActivity.faceInfo);
                    intent.putExtra("template_info_id", faceRecognitionActivity.templateInfoId);
                    intent.setClass(faceRecognitionActivity, EditServerUploadActivity.class);
                    faceRecognitionActivity.startActivity(intent);
                }
                break;
            }
            case 17: {
                VideoShareActivity videoShareActivity = (VideoShareActivity) target;
                GoogleAccount account = (GoogleAccount) argument;
                // Drive is set up only for a non-null account while the network is available; any
                // exception is logged and not rethrown.
                if (account != null && NetworkUtils.isNetworkAvailable()) {
                    try {
                        videoShareActivity.getCacheManager().initDrive(account, videoShareActivity);
                    } catch (Exception e) {
                        Log.e(videoShareActivity.TAG, "onActivityResult: ", e);
                    }
                }
                // The upload runnable is posted on every path, including when no account was given
                // or Drive setup failed.
                TaskRunner.post(new DriveUploadRunnable(videoShareActivity, 0));
                break;
            }
            case 18: {
                // This mirrors the frame-rate save step above, but without a try block, statistics
                // or an early return.
                Context cmFrameRateActivity = (CMFrameRateActivity) target;
                CMFrameCvModel frameCvModel = (CMFrameCvModel) argument;
                final String srcPath = frameCvModel.getMediaMetadata().absPath;
                final File input = new File(srcPath);
                final String targetFolder = StoragePathManager.getInstance().getPublicDir();
                final int width = frameCvModel.getMediaMetadata().width;
                final int height = frameCvModel.getMediaMetadata().height;
                final double rate = frameCvModel.getMediaMetadata().frameRate;
                final String outputPath = targetFolder + StoragePathManager.getInstance().newVideoFilePath();
                // The file is moved from the source path to the new public path; a false result
                // only shows the failure toast.
                if (!input.renameTo(new File(outputPath))) {
                    ToastUtils.showShortToast(cmFrameRateActivity.getString(R.string.frameconver_save_failed));
                } else {
                    ToastUtils.showShortToast(cmFrameRateActivity.getString(R.string.frameconver_save_success));

                    // After a successful move, the new path is sent to the media scanner.
                    MediaScannerConnection.scanFile(cmFrameRateActivity, new String[]{outputPath}, null, null);

                    frameCvModel.getMediaMetadata();
                    frameCvModel.getExportResolutionConfig();
                    // The follow-up is dispatched as ActionRunnable type 11 with the new path,
                    // and only after a successful move.
                    ThreadUtils.post(new ActionRunnable(cmFrameRateActivity, frameCvModel, outputPath, 11));
                }
                break;
            }
            case 19: {
                SizeWarningListener sizeWarningListener = (SizeWarningListener) target;
                Runnable opt = (Runnable) argument;
                sizeWarningListener.activity.setWaitScreen(false);
                opt.run();
                break;
            }
            case 20: {
                SpeedEditor speedEditor = (SpeedEditor) target;
                // The argument is cast to CMClipBase but held as its base type, which is all the
                // removal needs.
                CMTimelineItemBase removed = (CMClipBase) argument;
                SpeedPreviewRenderer renderer2 = speedEditor.renderer2;
                // Continues only if the clip was in clipList, so a second removal of the
                // same clip does nothing.
                boolean removedClip = renderer2.clipList.remove(removed);
                if (!removedClip) {
                    break;
                }
                // The track is fetched from the map before its entry is removed.
                Renderable track = renderer2.clipTracks.get(removed.id);
                renderer2.clipTracks.remove(removed.id);
                // The track's child index is read while it is still attached, and the renaming
                // below starts from that index.
                int trackIdx = renderer2.rootNode.indexOfChild(track);
                track.detach();
                // Both counters drop by one for the removed child.
                renderer2.nextOrder--;
                renderer2.clipCounter--;
                // When no clip tracks remain, firstClipOrder is reset to -1.
                if (renderer2.clipTracks.size() == 0) {
                    renderer2.firstClipOrder = -1;
                }
                // The children shifted down are renamed by position. Example: with firstClipOrder
                // 0, removing index 1 when nextOrder is 3 and clipCounter is 5 leaves nextOrder 2
                // and clipCounter 4; child 1 becomes "Clip-1th", and children 2 and 3 become
                // "Catt-0th" and "Catt-1th".
                for (int i = trackIdx; i < renderer2.nextOrder; ++i) {
                    renderer2.rootNode.getChildAt(i).setName("Clip-" + (i - renderer2.firstClipOrder) + "th");
                }
                // Children from nextOrder up to clipCounter are numbered from 0 relative to
                // nextOrder.
                for (int i = renderer2.nextOrder; i < renderer2.clipCounter; ++i) {
                    renderer2.rootNode.getChildAt(i).setName("Catt-" + (i - renderer2.nextOrder) + "th");
                }
                break;
            }
            case 21: {
                SpeedEditor speedEditor = (SpeedEditor) target;
                List<CMClipBase> clips = (List<CMClipBase>) argument;
                // Each changed clip takes the place of its earlier copy and keeps its layer, in
                // list order.
                for (CMClipBase clip : clips) {
                    // resortClip is called once for each clip.
                    speedEditor.renderer2.resortClip(clip);
                }
                break;
            }
            case 22: {
                PlayerSurfaceCallback playerSurfaceCallback = (PlayerSurfaceCallback) target;
                SurfaceHolder holder = (SurfaceHolder) argument;
                NormalPlayer player = playerSurfaceCallback.this$0;
                // The new Android surface is stored before the EGL work so that the window surface
                // can be built from it.
                player.surface = holder.getSurface();
                try {
                    // Any old EGL surface is released only after the context has been made current
                    // on nothing, so it is not current while it is released.
                    if (player.eglSurface != null) {
                        player.eglEnv.makeNothingCurrent();
                        player.eglEnv.releaseSurface(player.eglSurface);
                    }
                    // The new window surface is made current, and one swapBuffers presents a first
                    // frame.
                    player.eglSurface = player.eglEnv.createWindowSurface(player.surface);
                    player.eglEnv.makeCurrent(player.eglSurface);
                    player.eglEnv.swapBuffers(player.eglSurface);
                } catch (Exception e) {
                    // On failure, both references are cleared so that the stale surfaces are not
                    // used again.
                    Log.e("NormalPlayer", "surfaceCreated: ", e);
                    player.surface = null;
                    player.eglSurface = null;
                }
                break;
            }
            case 23: {
                EglCore eglCore = (EglCore) target;
                EGLSurface nullSurface = (EGLSurface) argument;
                // The EGL core is made current on whatever surface was passed in.
                eglCore.makeCurrent(nullSurface);
                break;
            }
            case 24: {
                MotionBlurPlayer motionBlurPlayer = (MotionBlurPlayer) target;
                CountDownLatch vulkanLatch = (CountDownLatch) argument;
                try {
                    // The audio track is released and the mixer destroyed, each only if present,
                    // and each field is set to null so a repeated call skips it.
                    if (motionBlurPlayer.audioTrack != null) {
                        motionBlurPlayer.audioTrack.release();
                        motionBlurPlayer.audioTrack = null;
                    }
                    PreviewController.MediaSource mediaSource = motionBlurPlayer.mediaSource;
                    if (motionBlurPlayer.audioMixer != null) {
                        motionBlurPlayer.audioMixer.destroy();
                        motionBlurPlayer.audioMixer = null;
                    }
                } finally {
                    // The latch is counted down in finally, so a waiting thread resumes even if a
                    // release throws.
                    if (vulkanLatch != null) {
                        vulkanLatch.countDown();
                    }
                }
                break;
            }
            case 25: {
                SurfaceCallback surfaceCallback = (SurfaceCallback) target;
                SurfaceHolder holder = (SurfaceHolder) argument;
                MotionBlurPlayer player = surfaceCallback.player;
                try {
                    // The EGL window surface is rebuilt only when the holder's surface differs
                    // from the cached one; otherwise the existing glSurface is made current again.
                    if (surfaceCallback.surface != holder.getSurface()) {
                        player.eglContext.makeNothingCurrent();
                        player.eglContext.releaseSurface(player.glSurface);
                        surfaceCallback.surface = holder.getSurface();
                        player.glSurface = player.eglContext.createWindowSurface(surfaceCallback.surface);
                    }
                    player.eglContext.makeCurrent(player.glSurface);
                    // glFinish waits until GL work already issued on this context has completed.
                    GLES20.glFinish();
                    // With no render pending, inputEnded is set and the seek thread's queued task
                    // is replaced by a SeekRangeTask of type 1 from startTimeUs.
                    if (!player.renderPending) {
                        final long startTimeUs = player.startTimeUs;
                        player.inputEnded = true;
                        if (player.seekThread != null) {
                            player.seekThread.replaceTask(new SeekRangeTask(
                                    player, startTimeUs, 1));
                        }
                    }
                } catch (Exception e) {
                    // On failure, the cached surface and glSurface are cleared.
                    Log.e("MotionBlurPlayer", "surfaceChanged: ", e);
                    surfaceCallback.surface = null;
                    player.glSurface = null;
                }
                break;
            }
            case 26: {
                FlowPlayer player = (FlowPlayer) target;
                CountDownLatch countDownLatch = (CountDownLatch) argument;
                // The flow surface is made current only when both the core and the surface exist;
                // the latch is counted down either way.
                if (player.flowEglCore != null && player.flowSurface != null) {
                    player.flowEglCore.makeCurrent(player.flowSurface);
                }
                countDownLatch.countDown();
                break;
            }
            case 27: {
                AudioController audioController = (AudioController) target;
                String blurMode = (String) argument;
                // The mode is set before the refresh so the pipeline reads the new mode.
                audioController.stream.blurMode = blurMode;
                // The refresh runs after the mode is stored.
                audioController.pipeline.refresh();
                break;
            }
            default: {
                // Every actionType other than 0 to 27 lands here. Like the flow player branch, it
                // makes the deflicker surface current when both parts exist and then always counts
                // down the latch.
                DeflickerProcessor deflickerProcessor = (DeflickerProcessor) target;
                CountDownLatch countDownLatch = (CountDownLatch) argument;
                if (deflickerProcessor.flowEglCore != null && deflickerProcessor.flowSurface != null) {
                    deflickerProcessor.flowEglCore.makeCurrent(deflickerProcessor.flowSurface);
                }
                countDownLatch.countDown();
                break;
            }
        }
    }
}
