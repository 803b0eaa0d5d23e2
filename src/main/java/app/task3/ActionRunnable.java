/*
 * Bundles three untyped operands with an integer action code, and run() dispatches on the code to
 * one self-contained task. The tasks include probing media and starting screens, showing reward
 * ads with dialog fallbacks, and explaining permissions. Others tear down EGL and preview render
 * threads, build a surface-backed video decoder and collect its frame timestamps, load template
 * clips, and start or finish a four-stage video export. Several tasks report back through an
 * object the caller passed in, such as a CountDownLatch, a Semaphore, a one-slot exception array,
 * a Handler or a callback Runnable. The caller can block on that same object until the task has
 * finished its part.
 */
package app.task3;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.adapter.TemplateAdapter;
import app.adapter.TemplatePreviewAdapter;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.basetemplateinfo.TemplateInfoBean;
import com.weltetec.garlator.activity.camera.CameraActivity;
import com.weltetec.garlator.activity.camera.CameraResultActivity;
import com.weltetec.garlator.activity.cut.CutActivity;
import com.weltetec.garlator.activity.norvorix.FrameRateActivity;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;
import com.weltetec.garlator.activity.result.ResultActivity;
import com.weltetec.garlator.activity.rife.RifeEnterActivity;
import com.weltetec.garlator.activity.template.TpAudioGroupActivity;
import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecoExistActivity;
import com.weltetec.garlator.compatibility.activity.norvorix.CMFrameRateActivity;
import com.weltetec.garlator.compatibility.entity.CMFrameCvModel;
import com.weltetec.garlator.config.ConfigAsyncLoader;
import com.weltetec.garlator.entity.project.ProjectBase;
import com.weltetec.garlator.entity.project.SpeedProject;
import com.prilaren.libtemplate.bean.TemplateBean;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.vavcomposition.audio.AudioParam;
import com.prilaren.vavcomposition.export.ExportConfig;
import com.prilaren.vavcomposition.export.TestExportActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import ad.reward.RewardAdManager;
import app.ads.AdManager;
import app.callbacks.CallbackRouter;
import app.clicks.AppUtils;
import appcontext.AppContextHolder;
import media.decode.DecodeCallbackThread;
import app.device.DeviceModelChecker;
import app.dialog.TranscodeDialog;
import app.dialog.PermissionDescriptionDialog;
import app.dialog.RewardAdConnectFailDialog;
import app.dispatch3.FaceDetectCallback;
import app.dispatch3.FaceRecoRetryClickListener;
import app.dispatch3.ProgressTimer;
import egl.EglCore;
import app.fade.FadeView;
import app.norvorix.export.RunnableCallback;
import geometry.GeometryUtil;
import app.glutil.DecodeCounter;
import app.holder.ClipHolder;
import app.holder.ShapeHolder;
import app.media.transcode.ExportRenderTask;
import app.teltador.ActivityImportTask;
import app.player.PlaybackController;
import app.preview.PreviewController;
import mixing.BitmapHolder;
import app.render3.FrameSynchronizer;
import callback.ResultCallback;
import app.speed3.SpeedContext;
import app.task2.SwitchTask;
import app.task2.NamedThreadFactory;
import app.task2.VideoKeyFrameTimesManager;
import app.tasks.DispatchRunnable;
import task.TaskRunnable;
import app.template.TemplateScene;
import app.texture.VertexData;
import app.thumb.DownloadRunnable;
import app.thumb.ThreadUtils;
import app.timing.AdStats;
import uri.ContentUriCheck;
import app.video3.LatchCountDownRunnable;
import app.video3.ManagedSurfaceTexture;
import app.video3.VideoDecoder;
import app.videoexport.ExportCallback;
import app.videoexport.TestExportListener;
import app.videoexport.ExportListener;
import app.videoexport.ExportResult;
import app.videoexport.GlVideoExporter;
import app.videoexport.KeyFrameScanTask;
import app.videoexport.ReverseExportCallback;
import app.videoexport.VideoRenderer;
import face.FaceDetector;
import gammamath.AppContext;
import gammamath.Logger2;
import gammamath.Strings;
import media.deflicker.DeflickerProcessor;
import permission.PermissionAsker;
import playback.engine.BaseRenderer;
import rife.ui.EncoderRunnable;
import rife.ui.RifeEnterRunnable;
import template.player.TemplatePlayer;
import video.decode.VideoFrameDecoder;

/**
 * Holds only final fields, so running an instance again repeats the same task with the same
 * operands; nothing is kept between runs.
 */
public final class ActionRunnable implements Runnable {

    /**
     * The main object the selected case acts on, usually an Activity, holder, controller or
     * exporter whose fields the case reads and writes directly.
     */
    public final Object target;
    /**
     * Second operand; its type depends on the action code, for example a path, callback, dialog,
     * Handler or export config.
     */
    public final Object argument;
    /**
     * Third operand, typed by the action code; it is often the channel used to signal completion
     * back to a waiting thread.
     */
    public final Object extra;
    /**
     * Selects the branch in run() and therefore fixes how the three operands are cast.
     */
    public final int action;

    /**
     * The action code is the last parameter, after the target and the two operands.
     */
    public ActionRunnable(Object t, Object a, Object b, int act) {
        action = act;
        target = t;
        argument = a;
        extra = b;
    }

    @Override
    public final void run() {
        // Each case fixes what target, argument and extra hold, and casts them straight away, so a
        // mismatched triple throws ClassCastException. Any code not listed, including negative
        // values and values above 28, falls to the default case and releases a
        // preview2.PreviewController.
        switch (action) {
            // Counts the audio tracks of the project held by the context and hands the count to
            // the UI thread; any failure hands back through a different task instead.
            case 0: {
                CameraActivity host = (CameraActivity) target;
                SpeedContext ctx = (SpeedContext) argument;
                ResultCallback cb = (ResultCallback) extra;
                BitmapHolder holder = null;
                try {
                    // Works on the result of clone(), not on the project object itself, and the
                    // holder is built with the constant 12.
                    holder = new BitmapHolder(((SpeedProject) ((ProjectBase) ctx.target).clone()), 12);
                    holder.init();
                    int audioCount = holder.getAudioCount();
                    // The holder is released as soon as the count has been read, before the result
                    // is posted.
                    holder.release();
                    host.runOnUiThread(new IntResultTask(cb, audioCount, 0));
                } catch (Throwable e) {
                    Log.e(host.TAG, "testProjectHasAudioAsync: ", e);
                    // The holder stays null when cloning or construction threw, so only a holder
                    // that was actually created is released.
                    if (holder != null) {
                        holder.release();
                    }
                    // The failure path reports through BooleanCallbackTask with code 0 rather than
                    // an audio count, so the callback can tell failure from a count of zero.
                    host.runOnUiThread(new BooleanCallbackTask(cb, 0));
                }
                break;
            }
            case 1: {
                CameraResultActivity host = (CameraResultActivity) target;
                String thumb = (String) argument;
                String path = (String) extra;
                // Opens the result screen with the thumbnail and the video path; the value 800 is
                // passed through unchanged.
                ResultActivity.start(host, thumb, path, 800);
                break;
            }
            case 2: {
                CutActivity host0 = (CutActivity) target;
                TranscodeDialog loading = (TranscodeDialog) argument;
                Float progress = (Float) extra;
                // The progress update is dropped once the activity is finishing or destroyed, so a
                // late progress value never reaches a dialog whose host is going away.
                if (!host0.isFinishing() && ! host0.isDestroyed()) {
                    loading.updateProgress(progress);
                }
                break;
            }
            case 3: {
                FrameRateActivity host1 = (FrameRateActivity) target;
                RewardAdManager.RewardStateListener adCallback = (RewardAdManager.RewardStateListener) argument;
                Runnable loadAdFailCallback = (Runnable) extra;
                // Tries the reward ad manager first; only if it cannot show an ad does the code
                // try the second ad source, and only if that fails too does it show the
                // connection-failure dialog.
                if (!host1.isFinishing() && !host1.isDestroyed()) {
                    // The wait screen is hidden before either ad attempt, so it is cleared
                    // whichever of the three outcomes follows.
                    host1.setWaitScreen(false);
                    if (!RewardAdManager.getInstance().showAd(host1, adCallback)) {

                        // The failure runnable is wrapped with code 0, and the second ad source
                        // receives the activity's root view.
                        boolean isFanAdShow = AdManager.INSTANCE.showRewardAd(host1.binding.getRoot(), new RunnableCallback(loadAdFailCallback, 0));

                        if (isFanAdShow) {
                            // Each outcome logs one analytics event whose label starts with the
                            // prefix of the current test group, A or B.
                            if (AdStats.abTest.isGroupA()) {
                                Logger2.logEvent("adstats", "cn_ad", "A_\u5e27\u7387\u8f6c\u6362_\u63d2\u5c4f\u5e7f\u544a");
                            } else {
                                Logger2.logEvent("adstats", "cn_ad", "B_\u5e27\u7387\u8f6c\u6362_\u63d2\u5c4f\u5e7f\u544a");
                            }
                        } else {

                            // The failure dialog is created once and cached on the activity, so
                            // repeated failures show the same dialog instead of stacking new ones.
                            if (host1.rewardFailDialog == null) {
                                host1.rewardFailDialog = new RewardAdConnectFailDialog(host1);
                            }
                            host1.rewardFailDialog.show();

                            if (AdStats.abTest.isGroupA()) {
                                Logger2.logEvent("adstats", "cn_ad", "A_\u5e27\u7387\u8f6c\u6362_\u5e7f\u544a\u52a0\u8f7d\u5931\u8d25");
                            } else {
                                Logger2.logEvent("adstats", "cn_ad", "B_\u5e27\u7387\u8f6c\u6362_\u5e7f\u544a\u52a0\u8f7d\u5931\u8d25");
                            }
                        }
                    }
                }
                break;
            }
            case 4: {
                // Checks off the calling thread whether the video can be opened for frame
                // decoding, then posts the result with both paths to an import task.
                MediaLoaderActivity host2 = (MediaLoaderActivity) target;
                String videoPath = (String) argument;
                String outVideoPath = (String) extra;
                boolean flag = false;
                VideoFrameDecoder vfd = new VideoFrameDecoder();
                try {
                    // flag stays false if open() throws; the exception is only printed, so an
                    // unreadable file is reported as a false flag.
                    flag = vfd.open(videoPath, null);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The decoder is closed in finally, so the probe never leaves it open whether
                    // open() succeeded, failed or threw.
                    vfd.close();
                }
                // The outcome is posted through ThreadUtils rather than handled here, so the
                // import task runs wherever that utility delivers posted work.
                ThreadUtils.post(new ActivityImportTask(host2, flag, videoPath, outVideoPath));
                break;
            }
            case 5: {
                // Same ad sequence as case 3, for the RIFE screen: reward ad first, then the
                // second source, then the cached connection-failure dialog.
                RifeEnterActivity host3 = (RifeEnterActivity) target;
                RewardAdManager.RewardStateListener adCallback2 = (RewardAdManager.RewardStateListener) argument;
                Runnable loadAdFailCallback2 = (Runnable) extra;

                if (!host3.isFinishing() && !host3.isDestroyed()) {
                    host3.setWaitScreen(false);

                    if (!RewardAdManager.getInstance().showAd(host3, adCallback2)) {

                        // Uses a different RunnableCallback class than case 3, with code 1, to
                        // wrap the failure runnable.
                        boolean isFanAdShow = AdManager.INSTANCE.showRewardAd(host3.binding.getRoot(), new app.enhance.RunnableCallback(loadAdFailCallback2, 1));

                        if (isFanAdShow) {
                            if (AdStats.abTest.isGroupA()) {
                                Logger2.logEvent("adstats", "cn_ad", "A_RIFE_\u63d2\u5c4f\u5e7f\u544a");
                            } else {
                                Logger2.logEvent("adstats", "cn_ad", "B_RIFE_\u63d2\u5c4f\u5e7f\u544a");
                            }

                        } else {

                            // The connection-failure dialog is created lazily and kept on the
                            // activity for reuse.
                            if (host3.connectFailDialog == null) {
                                host3.connectFailDialog = new RewardAdConnectFailDialog(host3);
                            }
                            host3.connectFailDialog.show();

                            if (AdStats.abTest.isGroupA()) {
                                Logger2.logEvent("adstats", "cn_ad", "A_RIFE_\u5e7f\u544a\u52a0\u8f7d\u5931\u8d25");
                            } else {
                                Logger2.logEvent("adstats", "cn_ad", "B_RIFE_\u5e7f\u544a\u52a0\u8f7d\u5931\u8d25");
                            }
                        }
                    }
                }
                break;
            }
            case 6: {
                // Copies an asset model to a temporary file path and continues the RIFE flow only
                // if the copy reports success.
                RifeEnterActivity host4 = (RifeEnterActivity) target;
                String model = (String) argument;
                String tempFile = (String) extra;
                boolean ret = app.promo.AppUtils.copyAssetFile(model, tempFile);
                if (ret) {
                    // On a failed copy nothing is posted, so the screen does not move on.
                    ThreadUtils.post(new RifeEnterRunnable(host4, 1));
                }
                break;
            }
            case 7: {
                // Accepts a locally extracted audio file: it reports the event, registers the
                // audio with the activity and returns the path to the caller in the result intent.
                TpAudioGroupActivity host5 = (TpAudioGroupActivity) target;
                String audioPath = (String) argument;
                Intent data5 = (Intent) extra;
                AppUtils.reportEvent("cn_core data", "\u97f3\u4e50_\u786e\u8ba4\u63d0\u53d6\u97f3\u9891");
                host5.addLocalAudio(audioPath);
                // The path goes into the returned intent under "local_path", with the constant 13
                // under "func_type".
                data5.putExtra("local_path", audioPath);
                data5.putExtra("func_type", 13);
                // The result is set before finish(), and the exit animation is applied after it.
                host5.setResult(Activity.RESULT_OK, data5);
                host5.finish();
                host5.overridePendingTransition(0, R.anim.anim_bottom_push_out);
                break;
            }
            case 8: {
                // Shows the detected faces over the photo, or a no-face panel with a retry button
                // when detection found nothing.
                FaceRecoExistActivity host6 = (FaceRecoExistActivity) target;
                float[] faces6 = (float[]) argument;
                List templateFaces6 = (List) extra;
                if (!host6.isFinishing() && !host6.isDestroyed()) {
                    // A null array, an empty array or a zero first element all count as no face
                    // found.
                    if (faces6 == null || faces6.length == 0 || faces6[0] == 0.0f) {
                        host6.hideOverlays();
                        ((LinearLayout) host6.binding.noFaceLayout).setVisibility(View.VISIBLE);
                        ((RelativeLayout) host6.binding.retryButton).setOnClickListener(new FaceRecoRetryClickListener(host6, 1));
                    } else {
                        // The number of template faces decides the timer duration below.
                        int templateFaceCount = templateFaces6.size();
                        FadeView fadeView = new FadeView(host6);
                        // The overlay uses a fresh detection on the activity's bitmap, not the
                        // faces6 array, which only decides which branch runs.
                        float[] landmarks = FaceDetector.instance.detectFaces(host6.bitmap);
                        List faces = FaceDetector.instance.parseFaces(landmarks, true);
                        fadeView.setFaces(faces);
                        fadeView.setCallback(new FaceDetectCallback(host6, templateFaces6));
                        // The overlay is sized exactly to the bitmap and shifted by the image
                        // offsets, which are truncated to whole pixels, so the face marks line up
                        // with the displayed photo.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(host6.bitmap.getWidth(), host6.bitmap.getHeight());
                        layoutParams.leftMargin = (int) host6.offsetX;
                        layoutParams.topMargin = (int) host6.offsetY;
                        fadeView.setLayoutParams(layoutParams);
                        host6.binding.faceContainer.addView(fadeView);
                        // The running timer is cancelled before its replacement starts, so only
                        // one timer drives the progress value.
                        host6.progressTimer.cancel();
                        // A template with exactly one face gets 1600, any other count 1000.
                        long duration = templateFaceCount == 1 ? 1600L : 1000L;
                        // The speed spreads the remaining progress over the duration; with
                        // progress 0.4 and duration 1000 it is 0.6 / 1000 = 0.0006 per unit, and a
                        // progress above 1 is clamped to 0 rather than going negative.
                        float speed = Math.max(0.0f, 1.0f - host6.progress) / duration;
                        host6.progressTimer = new ProgressTimer(host6, duration, speed);
                        host6.progressTimer.start();
                    }
                }
                break;
            }
            case 9: {
                // Reloads a preview image for the template under the given cache key, passing
                // false and two nulls for the remaining arguments.
                TemplatePreviewAdapter.TemplatePreviewHolder host8 = (TemplatePreviewAdapter.TemplatePreviewHolder) target;
                TemplateInfoBean t = (TemplateInfoBean) argument;
                String key = (String) extra;
                host8.loadImage(false, t, key, null, null);
                break;
            }
            case 10: {
                // Same as case 9 for the template list holder: reloads the preview with false and
                // two nulls.
                TemplateAdapter.TemplateViewHolder host9 = (TemplateAdapter.TemplateViewHolder) target;
                TemplateInfoBean t9 = (TemplateInfoBean) argument;
                String cacheKey = (String) extra;
                host9.loadPreview(false, t9, cacheKey, null, null);
                break;
            }
            case 11: {
                // Forwards the model and path to the UI thread, where a task with code 20 handles
                // them.
                CMFrameRateActivity host10 = (CMFrameRateActivity) target;
                CMFrameCvModel model = (CMFrameCvModel) argument;
                String path = (String) extra;
                host10.runOnUiThread(new TaskRunnable(host10, model, path, 20));
                break;
            }
            case 12: {
                // Hands both failure tasks to the loader, which decides once which of them runs.
                ConfigAsyncLoader loader = (ConfigAsyncLoader) target;
                Runnable localFailTask = (Runnable) argument;
                Runnable serverFailTask = (Runnable) extra;
                loader.runCallbacksOnce(localFailTask, serverFailTask);
                break;
            }
            case 13: {
                // Builds a full-screen, non-cancelable dialog explaining why a permission is
                // needed, stores it on the asker and shows it in the given activity.
                PermissionAsker asker = (PermissionAsker) target;
                String permission = (String) argument;
                Activity activity13 = (Activity) extra;
                PermissionDescriptionDialog asd13 = new PermissionDescriptionDialog();
                asd13.setCancelable(false);
                asd13.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialog);
                asd13.permission = permission;
                // The text fields are filled only when the dialog's binding already exists at this
                // point; without it the dialog is shown without these texts being set here.
                if (asd13.binding != null) {
                    // Both audio permissions share one text, both storage permissions share
                    // another, the camera has its own, and any other permission blanks both
                    // fields.
                    switch (permission) {
                        case Manifest.permission.MODIFY_AUDIO_SETTINGS:
                        case Manifest.permission.RECORD_AUDIO:
                            ((TextView) asd13.binding.third).setText("\u9ea6\u514b\u98ce\u6743\u9650\u4f7f\u7528\u8bf4\u660e");
                            ((TextView) asd13.binding.first).setText(asd13.appName + " \u60f3\u8bbf\u95ee\u60a8\u7684\u9ea6\u514b\u98ce\uff0c\u7528\u4e8e\u5f55\u5236\u97f3\u9891");
                            break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        case Manifest.permission.READ_EXTERNAL_STORAGE:
                            ((TextView) asd13.binding.third).setText("\u76f8\u518c\u6743\u9650\u4f7f\u7528\u8bf4\u660e");
                            ((TextView) asd13.binding.first).setText(asd13.appName + " \u60f3\u8bbf\u95ee\u60a8\u7684\u76f8\u518c\u5b58\u50a8\u7684\u56fe\u7247\u89c6\u9891\u53ca\u5176\u4ed6\u591a\u5a92\u4f53\u5185\u5bb9\uff0c\u7528\u4e8e\u5e2e\u52a9\u60a8\u5bfc\u5165\u56fe\u7247\u89c6\u9891\u7b49\u591a\u5a92\u4f53\u5185\u5bb9\u8fdb\u884c\u540e\u7eed\u7f16\u8f91\u5904\u7406");
                            break;
                        case Manifest.permission.CAMERA:
                            ((TextView) asd13.binding.third).setText("\u76f8\u673a\u6743\u9650\u4f7f\u7528\u8bf4\u660e");
                            ((TextView) asd13.binding.first).setText(asd13.appName + " \u60f3\u8bbf\u95ee\u60a8\u7684\u76f8\u673a\uff0c\u7528\u4e8e\u62cd\u6444\u7167\u7247\u548c\u5f55\u5236\u89c6\u9891");
                            break;
                        default:
                            ((TextView) asd13.binding.third).setText("");
                            ((TextView) asd13.binding.first).setText("");
                            break;
                    }
                }
                // The asker keeps a reference to the dialog it showed.
                asker.helper = asd13;
                // The activity must be a FragmentActivity, since the dialog is shown through the
                // support fragment manager; any other Activity throws ClassCastException here.
                asd13.show(((FragmentActivity) activity13).getSupportFragmentManager(), "PermissionDescriptionDialog");
                break;
            }
            case 14: {
                // Tears down the renderer's EGL state in a fixed order: unbind the context,
                // release the window surface, then release the core itself.
                BaseRenderer renderer = (BaseRenderer) target;
                EglCore core = (EglCore) argument;
                EGLSurface renderSurface = (EGLSurface) extra;
                // Making nothing current first means the surface is no longer bound when it is
                // released, and the surface is released while the core that created it still
                // exists.
                core.makeNothingCurrent();
                core.releaseSurface(renderSurface);
                core.release();
                break;
            }
            case 15: {
                // Builds a surface-output VideoDecoder on the decode EGL context, decodes the
                // whole source and records each frame's presentation time into pendingTimes. The
                // latch is counted down at the end in every outcome, including when the decode
                // core or surface is missing, so the waiting thread is always released.
                DeflickerProcessor proc = (DeflickerProcessor) target;
                String inSource = (String) argument;
                CountDownLatch latch = (CountDownLatch) extra;
                if (proc.decodeEglCore != null && proc.decodeSurface != null) {
                    // The decode context must be current before createTexture so the texture
                    // belongs to this context.
                    proc.decodeEglCore.makeCurrent(proc.decodeSurface);
                    VideoDecoder yuv = new VideoDecoder();
                    proc.frameSource = yuv;
                    int textureId = DecodeCounter.createTexture();
                    yuv.handlerThread = new DecodeCallbackThread();
                    yuv.handlerThread.start();

                    // wait until the decode thread has its handler
                    CountDownLatch threadLatch = new CountDownLatch(1);
                    DecodeCallbackThread decodeThread = yuv.handlerThread;
                    media.decode.DispatchRunnable readyTask = new media.decode.DispatchRunnable(decodeThread, new LatchCountDownRunnable(threadLatch, 0));
                    // If the decode thread already has its handler, the latch task runs at once;
                    // otherwise it is queued on pendingTasks under that list's own monitor.
                    if (decodeThread.handler != null) {
                        readyTask.run();
                    } else {
                        synchronized (decodeThread.pendingTasks) {
                            decodeThread.pendingTasks.add(readyTask);
                        }
                    }
                    try {
                        // An interrupt is only printed, and setup carries on.
                        threadLatch.await();
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    yuv.managedTexture = new ManagedSurfaceTexture(textureId);
                    // Frame-available callbacks are delivered on the decode thread's handler,
                    // which is why the wait above must finish first: until then the handler may
                    // still be null.
                    yuv.managedTexture.setOnFrameAvailableListener(yuv.frameListener, yuv.handlerThread.handler);
                    yuv.surface = new Surface(yuv.managedTexture);

                    VideoDecoder decoder = proc.frameSource;
                    // Each failure inside this labelled block releases the decoder and jumps past
                    // the rest of initialisation to the listener setup below.
                    initDecoder:
                    if (decoder.surface != null) {
                        decoder.sourcePath = inSource;
                        decoder.extractor = new MediaExtractor();
                        try {
                            if (ContentUriCheck.isContentUri(inSource)) {
                                // Content URIs are opened read-only through the ContentResolver
                                // and read by file descriptor; the descriptor is closed once the
                                // extractor has it.
                                ParcelFileDescriptor descriptor = AppContextHolder.context.getContentResolver()
                                        .openFileDescriptor(Uri.parse(inSource), "r");
                                if (descriptor == null) {
                                    decoder.release();
                                    break initDecoder;
                                }
                                decoder.extractor.setDataSource(descriptor.getFileDescriptor());
                                descriptor.close();
                            } else {
                                decoder.extractor.setDataSource(inSource);
                            }
                        } catch (IOException ex) {
                            decoder.release();
                            break initDecoder;
                        }
                        // The first track whose MIME type starts with "video" is chosen; -1 means
                        // the file has no video track.
                        int videoTrack = -1;
                        for (int i = 0; i < decoder.extractor.getTrackCount(); i++) {
                            if (decoder.extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("video")) {
                                videoTrack = i;
                                break;
                            }
                        }
                        if (videoTrack < 0) {
                            Log.e("YUVDecoder", "Not Found Video Track!!!");
                            decoder.release();
                            break initDecoder;
                        }
                        decoder.extractor.selectTrack(videoTrack);
                        MediaFormat trackFormat = decoder.extractor.getTrackFormat(videoTrack);
                        // Without a duration key, endTimeUs keeps its existing value, and anything
                        // not positive aborts initialisation.
                        if (trackFormat.containsKey(MediaFormat.KEY_DURATION)) {
                            decoder.endTimeUs = trackFormat.getLong(MediaFormat.KEY_DURATION);
                        }
                        Strings.logWithLong(Strings.newBuilder("d:"), decoder.endTimeUs, "duration format");
                        if (decoder.endTimeUs <= 0L) {
                            decoder.release();
                            break initDecoder;
                        }
                        if (trackFormat.containsKey(MediaFormat.KEY_WIDTH)) {
                            decoder.videoWidth = trackFormat.getInteger(MediaFormat.KEY_WIDTH);
                        }
                        if (trackFormat.containsKey(MediaFormat.KEY_HEIGHT)) {
                            decoder.videoHeight = trackFormat.getInteger(MediaFormat.KEY_HEIGHT);
                        }
                        Strings.logWithInt(Strings.newBuilder("init: video size -> ").append(decoder.videoWidth).append(" * "),
                                decoder.videoHeight, "YUVDecoder");
                        // A missing or zero width or height aborts, because the size feeds the
                        // frame-rate query and the resize loop below.
                        if (decoder.videoWidth <= 0 || decoder.videoHeight <= 0) {
                            decoder.release();
                            break initDecoder;
                        }
                        int frameRate;
                        if (trackFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                            frameRate = trackFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                        } else {
                            frameRate = 0;
                        }
                        // A stated rate gives an interval of one second divided by it, for example
                        // 30 fps gives 1 / 30 * 1,000,000 = 33333 µs; a missing or zero rate falls
                        // back to 30000 µs.
                        if (frameRate > 0) {
                            decoder.frameIntervalUs = (long) (1.0 / frameRate * 1000.0 * 1000.0);
                        } else {
                            decoder.frameIntervalUs = 30000L;
                        }
                        String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                        if (TextUtils.isEmpty(mime)) {
                            decoder.release();
                            break initDecoder;
                        }
                        MediaCodec codec;
                        try {
                            codec = decoder.codec = MediaCodec.createDecoderByType(mime);
                        } catch (Exception ex) {
                            Log.e("YUVDecoder", "initContext: ", ex);
                            decoder.release();
                            break initDecoder;
                        }
                        try {
                            // Lowers the format's frame rate to the codec's highest supported rate
                            // for this size; a 60 fps file on a codec that tops out at 30 gives
                            // 30. Any failure of the query is printed and the format is left as it
                            // was.
                            double maxFrameRate = codec.getCodecInfo()
                                    .getCapabilitiesForType(mime)
                                    .getVideoCapabilities()
                                    .getSupportedFrameRatesFor(decoder.videoWidth, decoder.videoHeight).getUpper();
                            if (maxFrameRate < frameRate) {
                                trackFormat.setInteger(MediaFormat.KEY_FRAME_RATE, (int) maxFrameRate);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        boolean configured = false;
                        // On devices that fail the model check, the format is shrunk and retried;
                        // on the others it is configured once at the file's own size.
                        if (!DeviceModelChecker.isSupported()) {
                            Log.e("====fff", "in___ x mode");
                            // grow the short side in steps of 16 until the codec accepts the size
                            int shortSide = 160;
                            // Starts at 160, or at the smaller dimension when the video is
                            // narrower than 160.
                            int min = Math.min(decoder.videoWidth, decoder.videoHeight);
                            if (160 > min) {
                                shortSide = min;
                            }
                            // Only a height strictly greater than the width counts as portrait, so
                            // a square video takes the landscape branch.
                            boolean portrait = decoder.videoHeight > decoder.videoWidth;
                            while (shortSide < 2000) {
                                if (portrait) {
                                    // The long side keeps the aspect ratio and is rounded up to a
                                    // multiple of 16; for 1080 x 1920 and a short side of 160,
                                    // 1920 / 1080 * 160 = 284.4, truncated to 284, then rounded up
                                    // to 288.
                                    int longSide = (int) ((float) decoder.videoHeight / decoder.videoWidth * shortSide);
                                    if (longSide % 16 != 0) {
                                        longSide = (longSide / 16 + 1) * 16;
                                    }
                                    trackFormat.setInteger(MediaFormat.KEY_WIDTH, shortSide);
                                    trackFormat.setInteger(MediaFormat.KEY_HEIGHT, longSide);
                                } else {
                                    int longSide = (int) ((float) decoder.videoWidth / decoder.videoHeight * shortSide);
                                    if (longSide % 16 != 0) {
                                        longSide = (longSide / 16 + 1) * 16;
                                    }
                                    trackFormat.setInteger(MediaFormat.KEY_WIDTH, longSide);
                                    trackFormat.setInteger(MediaFormat.KEY_HEIGHT, shortSide);
                                }
                                // A failed configure or start is logged, the codec is reset so it
                                // can be configured again, and the short side grows by 16; if no
                                // size below 2000 is accepted, configured stays false.
                                try {
                                    decoder.codec.configure(trackFormat, decoder.surface, null, 0);
                                    decoder.codec.start();
                                    configured = true;
                                    break;
                                } catch (Exception ex) {
                                    Log.e("YUVDecoder", "init: ", ex);
                                    decoder.codec.reset();
                                    shortSide += 16;
                                }
                            }
                        } else {
                            Log.e("====fff", "no x mode");
                            try {
                                decoder.codec.configure(trackFormat, decoder.surface, null, 0);
                                decoder.codec.start();
                                configured = true;
                            } catch (Exception ex) {
                                // left unconfigured, released below
                            }
                        }
                        // A codec that was never configured is released, and the decoder is not
                        // marked ready.
                        if (!configured) {
                            decoder.release();
                        } else {
                            try {
                                Thread.sleep(100L);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            // Key-frame times are looked up only when the decoder has none yet,
                            // and come from the shared VideoKeyFrameTimesManager.
                            if (decoder.syncTimesUs.isEmpty()) {
                                VideoKeyFrameTimesManager manager = VideoKeyFrameTimesManager.instance;
                                String path = decoder.sourcePath;
                                ArrayList list;
                                // An empty path yields an empty list; a cached path returns the
                                // cached list itself, while the waiting path below works on a
                                // clone().
                                if (TextUtils.isEmpty(path)) {
                                    list = new ArrayList<>();
                                } else if (manager.keyFrameCache.containsKey(path)) {
                                    Log.e("VideoKeyFrameTimesManag", "waitFor: retrieve success");
                                    list = manager.keyFrameCache.get(path);
                                } else {
                                    // A retrieval is requested only when the path is in none of
                                    // the request queue, pending set, in-progress set or cache,
                                    // and the background worker is started only while the manager
                                    // is not ready.
                                    if (!manager.requestQueue.contains(path) && !manager.pendingPaths.contains(path)
                                            && !manager.retrievingPaths.contains(path) && !manager.keyFrameCache.containsKey(path)) {
                                        Log.e("VideoKeyFrameTimesManag", "waitFor: " + path + " not found, post retrieve");
                                        if (!TextUtils.isEmpty(path) && !manager.keyFrameCache.containsKey(path)) {
                                            if (!manager.ready) {
                                                Executors.newSingleThreadExecutor(NamedThreadFactory.keyFrameTimesFactory)
                                                        .execute(new SwitchTask(manager, 0));
                                            }
                                            manager.requestQueue.add(path);
                                        }
                                    }
                                    // Waits on the manager's lock in 300 ms slices, rechecking the
                                    // condition each time, until the path is either being
                                    // retrieved or cached; an interrupt is printed and the loop
                                    // continues.
                                    synchronized (manager.lock) {
                                        while (!manager.retrievingPaths.contains(path) && !manager.keyFrameCache.containsKey(path)) {
                                            try {
                                                Log.e("VideoKeyFrameTimesManag", "waitFor: wating");
                                                manager.lock.wait(300L, 0);
                                            } catch (InterruptedException ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                        // Only a path that is cached and no longer being retrieved
                                        // yields key-frame times; any other state produces an
                                        // empty list.
                                        if (!manager.retrievingPaths.contains(path) && manager.keyFrameCache.containsKey(path)) {
                                            Log.e("VideoKeyFrameTimesManag", "waitFor: retrieve success");
                                            list = (ArrayList) manager.keyFrameCache.get(path).clone();
                                        } else {
                                            Log.e("VideoKeyFrameTimesManag", "waitFor: retrieve fail ");
                                            list = new ArrayList<>();
                                        }
                                    }
                                }
                                decoder.syncTimesUs.addAll(list);
                                if (!decoder.syncTimesUs.isEmpty()) {
                                    // The previous sync time is the first key frame, and the next
                                    // one is the second, or the first again when there is only
                                    // one; [0, 2000000] gives 0 and 2000000, while [0] gives 0 for
                                    // both.
                                    decoder.prevSyncTimeUs = (Long) decoder.syncTimesUs.get(0);
                                    decoder.nextSyncTimeUs = (Long) decoder.syncTimesUs.get(decoder.syncTimesUs.size() > 1 ? 1 : 0);
                                }
                            }
                            decoder.bufferInfo = new MediaCodec.BufferInfo();
                            // VideoDecoder's released flag is its ready mark: set here, cleared by release().
                            decoder.released = true;
                        }
                    } else {
                        Log.e("YUVDecoder", "init: surface has not been created...");
                    }

                    VideoDecoder startedDecoder = proc.frameSource;
                    // Decoder events are routed back to the processor through CallbackRouter with
                    // code 27.
                    startedDecoder.listener = new CallbackRouter(proc, 27);
                    startedDecoder.seekTo(0L);
                    long durationUs = proc.frameSource.endTimeUs;
                    // Stops when the processor is released, the stream ends, the position passes
                    // the duration or advance() throws; only non-negative timestamps are recorded.
                    while (!proc.released) {
                        VideoDecoder current = proc.frameSource;
                        if (current.endOfStream || current.currentTimeUs > durationUs) {
                            break;
                        }
                        long presentationTimeUs;
                        try {
                            presentationTimeUs = proc.frameSource.advance();
                        } catch (Exception ex) {
                            Log.e("DeFlickerPlayer_", "recordAllPresentationTimeUs: ", ex);
                            break;
                        }
                        if (presentationTimeUs >= 0L) {
                            proc.pendingTimes.add(presentationTimeUs);
                        }
                    }
                }
                // Counted down after all the work above, so the waiter resumes only once every
                // timestamp has been collected or setup was skipped.
                latch.countDown();
                break;
            }
            case 16: {
                // Applies a change to one clip resource, looked up by resource ID: add it when
                // unknown, remove it when its path is now empty, otherwise refresh it in place.
                TemplatePlayer host18 = (TemplatePlayer) target;
                ClipResBean clipRes = (ClipResBean) argument;
                Runnable onComplete18 = (Runnable) extra;
                ClipHolder clipPlayer18 = (ClipHolder) host18.clipPlayers.get(clipRes.getResID());
                if (clipPlayer18 == null) {
                    // A new clip gets a player, is registered and announced through onResAdded,
                    // and joins the template's resource list when the template has one.
                    ClipHolder clipHolder18 = host18.createClipPlayer(clipRes);
                    host18.clipPlayers.put(clipRes.getResID(), clipHolder18);
                    host18.onResAdded(clipRes);
                    if (host18.template != null && host18.template.getResources() != null) {
                        host18.template.getResources().add(clipRes);
                    }
                } else if (TextUtils.isEmpty(clipRes.resInfo.resPath)) {
                    // An empty resource path means removal: the player is deactivated before it
                    // leaves the map, and the clip is dropped from the template's resources.
                    clipPlayer18.deactivate(null);
                    host18.clipPlayers.remove(clipRes.getResID());
                    host18.onResRemoved(clipRes);
                    if (host18.template != null && host18.template.getResources() != null) {
                        host18.template.getResources().remove(clipRes);
                    }
                } else {
                    // An existing clip with a path is refreshed using the player's shared
                    // semaphore.
                    clipPlayer18.refreshRes(host18.refreshSemaphore);
                }
                // The completion callback is optional here and runs after whichever of the three
                // branches was taken.
                if (onComplete18 != null) {
                    onComplete18.run();
                }
                break;
            }
            case 17: {
                // Loads a whole template: it builds the scene, creates a player for each clip,
                // hands the clips that carry audio to the mixer, then lays out tracks over the
                // full duration.
                TemplatePlayer host19 = (TemplatePlayer) target;
                TemplateBean template19 = (TemplateBean) argument;
                Runnable onComplete19 = (Runnable) extra;
                host19.template = template19;
                host19.timeline = new TemplateScene(template19);
                List clipList19 = template19.getResources();
                if (clipList19 != null) {
                    List<AudioParam> audioInfos = new ArrayList<>();
                    for (Object aClipList19 : clipList19) {
                        ClipResBean clip = (ClipResBean) aClipList19;
                        ClipHolder clipPlayer19 = host19.createClipPlayer(clip);
                        // The duration is the largest clip end time, taken together with the
                        // current durationMicros; with a current value of 0 and clips ending at 3
                        // s and 5 s it becomes 5,000,000 µs.
                        host19.durationMicros = Math.max(host19.durationMicros, clip.getEndTime());
                        host19.clipPlayers.put(clip.getResID(), clipPlayer19);
                        ClipResBean.ResInfo resInfo = clip.resInfo;
                        if (resInfo.hasAudio) {
                            // Each clip with audio becomes an AudioParam built from its path,
                            // local start, timeline start, trimmed duration, volume and speed,
                            // with empty curve arrays and false.
                            AudioParam audioInfo = new AudioParam(clip.id, resInfo.resPath, resInfo.getLocalStartTime(), clip.getStartTime(), clip.resInfo.getTrimDuration(), clip.resInfo.getVolume(), clip.resInfo.getSpeed(), new double[]{}, new float[]{}, false);
                            audioInfos.add(audioInfo);
                        }
                    }
                    // The mixer is checked again inside audioLock, so it is only used while it
                    // still exists under the lock.
                    if (audioInfos.size() > 0 && host19.audioMixer != null) {
                        synchronized (host19.audioLock) {
                            if (host19.audioMixer != null) {
                                host19.audioMixer.replaceSounds(audioInfos);
                            }
                        }
                    }
                }
                // Tracks are built only after every clip has been seen, because they need the
                // final duration.
                host19.timeline.buildTracks(host19.durationMicros);
                host19.timeline.bindLayers(host19.clipPlayers);
                // The playable range is reset to the whole template.
                host19.rangeStart = 0L;
                host19.rangeEnd = host19.durationMicros;
                // Unlike case 16, this callback is run without a null check, so callers must
                // always pass one.
                onComplete19.run();
                break;
            }
            case 18: {
                // Runs the optional task, marks the player ready and then releases the permit, so
                // a thread acquiring the semaphore sees the player already marked ready.
                PlaybackController player = (PlaybackController) target;
                Runnable runnable = (Runnable) argument;
                Semaphore mSemaphore = (Semaphore) extra;
                if (runnable != null) {
                    runnable.run();
                }
                player.setReady(true);
                mSemaphore.release();
                break;
            }
            case 19: {
                // Shuts down the preview's GL thread and executor, then posts the callback to the
                // given handler once both have run their release tasks.
                PreviewController host11 = (PreviewController) target;
                Handler targetHandler11 = (Handler) argument;
                Runnable callback11 = (Runnable) extra;
                // The latch exists only when both a handler and a callback are given; it needs two
                // counts, one from the GL-thread release task and one from the executor task.
                CountDownLatch[] cdLatchHolder11 = {null};
                if (targetHandler11 != null && callback11 != null) {
                    cdLatchHolder11[0] = new CountDownLatch(2);
                }
                // A pending render is cleared first so that the release task is not queued behind
                // it.
                host11.glCore.clearQueue();
                // If the release task cannot be posted, its count is taken here so the wait below
                // cannot hang on it.
                if (!host11.glCore.post(new app.tasks2.TaskRunnable(host11, cdLatchHolder11, 10)) && cdLatchHolder11[0] != null) {
                    cdLatchHolder11[0].countDown();
                }
                // The GL thread is quit and both GL references cleared right after the release
                // task is queued.
                host11.glCore.quit();
                host11.glCore = null;
                host11.glDisplay = null;
                Log.e("PreviewController", "release: renderGLCore");
                // The executor runs its release task and is shut down; without an executor the
                // second count is taken here instead.
                if (host11.executor != null) {
                    host11.executor.execute(new DispatchRunnable(host11, cdLatchHolder11, 29));
                    host11.executor.shutdown();
                    host11.executor = null;
                } else if (cdLatchHolder11[0] != null) {
                    cdLatchHolder11[0].countDown();
                }
                // Without a latch, nothing is awaited and no callback is posted; an interrupt
                // during the wait is rethrown as a RuntimeException.
                try {
                    if (cdLatchHolder11[0] != null) {
                        cdLatchHolder11[0].await();
                    }
                    if (targetHandler11 != null && callback11 != null) {
                        targetHandler11.post(callback11);
                    }
                } catch (InterruptedException e2) {
                    throw new RuntimeException(e2);
                }
                break;
            }
            case 20: {
                // Attaches a SurfaceTexture to the export input texture so the decoder can render
                // into it, then releases the waiting thread.
                ExportRenderTask host13 = (ExportRenderTask) target;
                CountDownLatch cdLatchHolder13 = (CountDownLatch) argument;
                Exception[] e13 = (Exception[]) extra;
                try {
                    int textureId = host13.inputTexture.texId[0];
                    host13.decoder.surfaceTexture = new SurfaceTexture(textureId);
                    host13.decoder.surfaceTexture.setOnFrameAvailableListener(host13.decoder.workerTask);
                    host13.decoder.surface = new Surface(host13.decoder.surfaceTexture);
                    // The latch is counted down only on success; on failure the exception is left
                    // in the one-slot array for the caller.
                    cdLatchHolder13.countDown();
                } catch (Exception e) {
                    Log.e("VideoRenderer", "init: ", e);
                    e13[0] = e;
                }
                break;
            }

            case 21: {
                // Same two-count release as case 19, for this package's PreviewController: the GL
                // thread gets one release task and the audio executor the other.
                preview.PreviewController host14 = (preview.PreviewController) target;
                Handler targetHandler14 = (Handler) argument;
                Runnable callback14 = (Runnable) extra;
                CountDownLatch[] cdLatchHolder14 = {null};
                if (targetHandler14 != null && callback14 != null) {
                    cdLatchHolder14[0] = new CountDownLatch(2);
                }
                // Queued GL work is dropped first, so the release task does not wait behind it.
                host14.glThread.clearQueue();
                if (!host14.glThread.post(new app.tasks2.TaskRunnable(host14, cdLatchHolder14, 19)) && cdLatchHolder14[0] != null) {
                    cdLatchHolder14[0].countDown();
                }
                host14.glThread.quit();
                host14.glThread = null;
                host14.eglCore = null;
                Log.e("PreviewController", "release: renderGLCore");
                // Without an audio executor, the second count is taken here so the wait below
                // needs only the GL-thread task.
                if (host14.audioExecutor != null) {
                    host14.audioExecutor.execute(new DownloadRunnable(host14, cdLatchHolder14, 6));
                    host14.audioExecutor.shutdown();
                    host14.audioExecutor = null;
                } else if (cdLatchHolder14[0] != null) {
                    cdLatchHolder14[0].countDown();
                }
                try {
                    if (cdLatchHolder14[0] != null) {
                        cdLatchHolder14[0].await();
                    }
                    if (targetHandler14 != null && callback14 != null) {
                        targetHandler14.post(callback14);
                    }
                } catch (InterruptedException e2) {
                    throw new RuntimeException(e2);
                }
                break;
            }
            case 22: {
                // Creates the window surface for the given output Surface and makes it current on
                // the synchronizer's EGL core.
                FrameSynchronizer synchronizer = (FrameSynchronizer) target;
                Surface outSurface = (Surface) argument;
                CountDownLatch latch = (CountDownLatch) extra;
                try {
                    synchronizer.surface = synchronizer.eglCore.createWindowSurface(outSurface);
                    if (synchronizer.eglCore != null) {
                        synchronizer.eglCore.makeCurrent(synchronizer.surface);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The latch is counted down in finally, so the waiter is released even when
                    // surface creation or makeCurrent throws.
                    latch.countDown();
                }
                break;
            }
            case 23: {
                // Uploads the shape bitmap as a texture, recycles the bitmap and then signals the
                // waiter.
                ShapeHolder holder = (ShapeHolder) target;
                Bitmap shapeBitmap = (Bitmap) argument;
                Semaphore mSemaphore = (Semaphore) extra;
                holder.textureId = VertexData.loadTexture(shapeBitmap);
                if (!shapeBitmap.isRecycled()) {
                    // The bitmap is recycled after upload, so the caller must not use it once this
                    // task has run.
                    shapeBitmap.recycle();
                }
                mSemaphore.release();
                break;
            }
            case 24: {
                // Sizes the exporter's frame pool from device memory, resets its indices and
                // flags, and submits the four pipeline stages to their own executors.
                GlVideoExporter videoExporter = (GlVideoExporter) target;
                ExportConfig config = (ExportConfig) argument;
                ExportListener listener = (ExportListener) extra;
                videoExporter.lock.lock();
                {
                    ActivityManager activityManager = ((ActivityManager) AppContext.application.getSystemService(Context.ACTIVITY_SERVICE));
                    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                    float totalMemorySize;
                    if (activityManager == null) {
                        totalMemorySize = -1.0f;
                    } else {
                        activityManager.getMemoryInfo(memoryInfo);
                        // Total memory is converted to decimal gigabytes; without an
                        // ActivityManager the value is -1.
                        totalMemorySize = memoryInfo.totalMem / 1000.0f / 1000.0f / 1000.0f;
                    }

                    // use a twentieth of the device memory for frame buffers
                    long memorySize = (long) (totalMemorySize / 20.0 * 1000.0 * 1000.0 * 1000.0);
                    videoExporter.frameCount = (int) (memorySize * 1d / (long) (config.width * config.height * 4));
                    // The count is clamped to 3..10, so the 24 above becomes 10; a failed memory
                    // query gives a negative count and therefore 3.
                    videoExporter.frameCount = GeometryUtil.clamp(videoExporter.frameCount, 3, 10);
                    videoExporter.frames.clear();
                    for (int i = 0; i < videoExporter.frameCount; i++) {
                        videoExporter.frames.add(new GlVideoExporter.VideoFrame());
                    }
                    try {
                        // The read index starts before the first slot and the write index at the
                        // last slot.
                        videoExporter.readIdx = -1;
                        videoExporter.writeIdx = videoExporter.frameCount - 1;
                    } finally {
                        videoExporter.lock.unlock();
                    }
                }

                // All stage flags are cleared before any stage is submitted, so no stage starts by
                // seeing a cancel or end flag left from an earlier export.
                videoExporter.renderCanceled = false;
                videoExporter.videoEncodeCanceled = false;
                videoExporter.videoEncodeEnded = false;
                videoExporter.audioCanceled = false;
                videoExporter.renderEnded = false;
                videoExporter.muxCanceled = false;

                // The stages are render, video encode, audio and mux; their futures are kept so
                // the finishing task can wait on each.
                videoExporter.renderFuture = videoExporter.renderExecutor.submit(new DownloadRunnable(videoExporter, listener, 14));
                videoExporter.videoEncodeFuture = videoExporter.videoEncodeExecutor.submit(new EncoderRunnable(videoExporter, 1));
                videoExporter.audioFuture = videoExporter.audioExecutor.submit(new KeyFrameScanTask(videoExporter, 0));
                videoExporter.muxFuture = videoExporter.muxExecutor.submit(new EncoderRunnable(videoExporter, 2));
                break;
            }
            case 25: {
                // Finishes an export: it waits for all four stage futures, logs the time each
                // stage took, resets the exporter state and passes the result to the listener.
                GlVideoExporter callback25 = (GlVideoExporter) target;
                ExportResult result25 = (ExportResult) argument;
                Uri uri = (Uri) extra;
                Log.e("GLVideoExporter", "notifyEndInEventThreadWithErr: 2222");

                // Futures are awaited in stage order; the first get() that throws ends the waiting
                // and leaves that future and any later ones set.
                try {
                    {
                        callback25.renderFuture.get();
                        callback25.renderFuture = null;

                        callback25.videoEncodeFuture.get();
                        callback25.videoEncodeFuture = null;

                        callback25.audioFuture.get();
                        callback25.audioFuture = null;

                        callback25.muxFuture.get();
                        callback25.muxFuture = null;
                    }
                } catch (Exception e25) {
                    Log.e("GLVideoExporter", "notifyEndInEventThreadWithErr: ", e25);
                    // Any failure while waiting replaces the result with code 1006, whose message
                    // keeps the original result's text.
                    result25 = new ExportResult(1006, "future.get()\u672a\u77e5\u9519\u8bef  " + "\u539fnotify\u4fe1\u606f\uff1a" + result25, e25);
                }
                // The state is reset under stateLock before the listener is told, so a new export
                // can begin from within the callback.
                synchronized (callback25.stateLock) {
                    callback25.state = 0;
                }
                Log.e("GLVideoExporter", "notifyEndInEventThreadWithErr: 3333");

                Log.e("GLVideoExporter", "DEBUG_EXPORT_TIME_COST: =========================================");
                Log.e("GLVideoExporter", "DEBUG_EXPORT_TIME_COST: " + callback25.config);
                // Each stage's recorded cost is written into the shared Date and formatted with
                // the exporter's time format for the log.
                callback25.date.setTime(callback25.videoRenderCost);
                Log.e("GLVideoExporter", "DEBUG_EXPORT_TIME_COST: vRender->" + callback25.timeFormat.format(callback25.date));
                callback25.date.setTime(callback25.videoSwapCost);
                Log.e("GLVideoExporter", "DEBUG_EXPORT_TIME_COST: vSwap->" + callback25.timeFormat.format(callback25.date));
                callback25.date.setTime(callback25.videoMuxCost);
                Log.e("GLVideoExporter", "DEBUG_EXPORT_TIME_COST: vMux->" + callback25.timeFormat.format(callback25.date));
                callback25.date.setTime(callback25.audioEncodeCost);
                Log.e("GLVideoExporter", "DEBUG_EXPORT_TIME_COST: aEnc->" + callback25.timeFormat.format(callback25.date));
                callback25.date.setTime(callback25.audioMuxCost);
                Log.e("GLVideoExporter", "DEBUG_EXPORT_TIME_COST: aMux->" + callback25.timeFormat.format(callback25.date));
                callback25.date.setTime(System.currentTimeMillis() - callback25.startTime);
                Log.e("GLVideoExporter", "DEBUG_EXPORT_TIME_COST: total->" + callback25.timeFormat.format(callback25.date));
                Log.e("GLVideoExporter", "DEBUG_EXPORT_TIME_COST: -----------------------------------------------");
                Log.e("GLVideoExporter", "notifyEndInEventThreadWithErr: 54444");
                // The listener always gets the config, the possibly replaced result and the output
                // Uri.
                callback25.listener.onResult(callback25.config, result25, uri);
                break;
            }
            case 26: {
                // Shows an export result on the test screen and restores its buttons.
                TestExportListener host26 = (TestExportListener) target;
                ExportResult res26 = (ExportResult) argument;
                ExportConfig config26 = (ExportConfig) extra;
                host26.activity.resultText.setText(res26.toString());
                // Success opens the exported file, code 1006 shows a short toast, and any other
                // code only sets the result text.
                if (res26.code == ExportResult.SUCCESS) {
                    TestExportActivity.openResult(host26.activity, config26.destPath);
                } else if (res26.code == 1006) {
                    Toast.makeText(host26.activity, "export failed.", Toast.LENGTH_SHORT).show();
                }
                // The start and extra buttons are enabled again and the stop button disabled,
                // whatever the outcome.
                host26.activity.exportButton.setEnabled(true);
                host26.activity.stopExportButton.setEnabled(false);
                host26.activity.exportExtraButton.setEnabled(true);
                break;
            }
            case 27: {
                // Same as case 26 for the reverse export buttons on the test screen.
                ReverseExportCallback host27 = (ReverseExportCallback) target;
                ExportResult res27 = (ExportResult) argument;
                ExportConfig config27 = (ExportConfig) extra;
                host27.activity.resultText.setText(res27.toString());
                // Success opens the output path from the config, and 1006 shows the toast.
                if (res27.code == ExportResult.SUCCESS) {
                    TestExportActivity.openResult(host27.activity, config27.destPath);
                } else if (res27.code == 1006) {
                    Toast.makeText(host27.activity, "export failed.", Toast.LENGTH_SHORT).show();
                }
                host27.activity.reverseExportButton.setEnabled(true);
                host27.activity.stopReverseExportButton.setEnabled(false);
                host27.activity.reverseExtraButton.setEnabled(true);
                break;
            }
            case 28: {
                // Same as case 20 for VideoRenderer: a SurfaceTexture is attached to the frame
                // buffer's texture, with the decoder's release task as the frame listener.
                VideoRenderer videoRenderer = (VideoRenderer) target;
                CountDownLatch cdLatchHolder = (CountDownLatch) argument;
                Exception[] e = (Exception[]) extra;
                try {
                    int textureId = videoRenderer.frameBuffer.texId[0];
                    videoRenderer.decoder.surfaceTexture = new SurfaceTexture(textureId);
                    videoRenderer.decoder.surfaceTexture.setOnFrameAvailableListener(videoRenderer.decoder.releaseTask);
                    videoRenderer.decoder.surface = new Surface(videoRenderer.decoder.surfaceTexture);
                    // The latch is counted down only on success; a failure is stored in e[0].
                    cdLatchHolder.countDown();
                } catch (Exception ex) {
                    Log.e("VideoRenderer", "init: ", ex);
                    e[0] = ex;
                }
                break;
            }
            default: {
                // Same two-count release as case 19, for preview2's controller: the GL core gets
                // one release task and the render executor the other.
                preview2.PreviewController host2 = (preview2.PreviewController) target;
                Handler targetHandler = (Handler) argument;
                Runnable callback = (Runnable) extra;
                CountDownLatch[] cdLatchHolder = {null};
                if (targetHandler != null && callback != null) {
                    cdLatchHolder[0] = new CountDownLatch(2);
                }

                // Queued GL work is cleared so that the release task is next in line.
                host2.glCore.clearQueue();
                if (!host2.glCore.post(new app.tasks2.TaskRunnable(host2, cdLatchHolder, 29))
                        && cdLatchHolder[0] != null) {
                    cdLatchHolder[0].countDown();
                }
                host2.glCore.quit();
                host2.glCore = null;
                host2.eglCore = null;
                Log.e("PreviewController", "release: renderGLCore");

                // The render executor runs the second release task; if there is no executor, its
                // count is taken here.
                if (host2.renderExecutor != null) {
                    host2.renderExecutor.execute(new DownloadRunnable(host2, cdLatchHolder, 16));
                    host2.renderExecutor.shutdown();
                    host2.renderExecutor = null;
                } else if (cdLatchHolder[0] != null) {
                    cdLatchHolder[0].countDown();
                }

                // The callback is posted only after both release tasks have counted down; an
                // interrupt is rethrown as a RuntimeException.
                try {
                    if (cdLatchHolder[0] != null) {
                        cdLatchHolder[0].await();
                    }
                    if (targetHandler != null && callback != null) {
                        targetHandler.post(callback);
                    }
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                break;
            }
        }
    }

}
