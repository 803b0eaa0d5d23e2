/*
 * Runs one of several jobs chosen by kind. Target and payload are cast to the types that kind
 * expects. The jobs cover reselecting an effect, starting a frame-cache export for an effect,
 * routing a media pick result, releasing GL resources of three renderers while optionally counting
 * down a latch, and delivering extracted thumbnails. Kind 1 falls back to kind 0 when the cache
 * file cannot be created.
 */
package app.raltario;

import android.text.TextUtils;
import android.util.Log;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity.RaltaRioEditCallback;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;
import com.weltetec.garlator.entity.raltaRio.HECacheVideoClip;
import com.weltetec.garlator.entity.raltaRio.RaltaRio;
import com.prilaren.vavcomposition.export.ExportConfig;

import app.dialog.VideoCacheDialog;
import app.framerender.FrameRemoveRenderer;
import app.motionblur.FlowPlayer;
import app.promo.StoragePathManager;
import app.tasks2.ProjectExporter;
import app.thumb.ToastUtils;
import app.thumb2.ClipLoader;
import app.timeline.ProjectEditor;

import files.FileUtil;
import app.callbacks.CallbackRouter;
import media.deflicker.DeflickerProcessor;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class RaltaRioTask implements Runnable {
    public final Object target;
    public final Object payload;
    public final boolean flag;
    public final int kind; // selects the job that run() performs on target

    /**
     * The two constructors differ only in argument order and payload type; both store the same
     * fields.
     */
    public RaltaRioTask(Object target, RaltaRio payload, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.flag = flag;
    }

    public RaltaRioTask(Object target, boolean flag, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                RaltaRioEditActivity activity = (RaltaRioEditActivity) target;
                RaltaRio effect = (RaltaRio) payload;
                boolean flag = this.flag;
                // All the UI work is skipped once the activity is destroyed or finishing.
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    activity.updateVideoSize();
                    activity.initPlaybackController();
                    activity.selectRaltaRio(effect, flag);
                }
                break;
            }
            case 1: {
                RaltaRioEditCallback listener = (RaltaRioEditCallback) target;
                RaltaRio effect = (RaltaRio) payload;
                boolean flag = this.flag;
                // Kind 1 bails out early when the activity is already finishing or destroyed.
                if (!(listener.activity.isFinishing() || listener.activity.isDestroyed())) {
                    listener.activity.setWaitScreen(false);
                    RaltaRioEditActivity activity = listener.activity;
                    HECacheVideoClip oldClip = activity.editor.speedEditor.findCacheClipByEffectId(effect.id);
                    // The previous cache clip is marked unused before a new one is exported for
                    // the same effect.
                    if (oldClip != null) {
                        oldClip.used = false;
                    }
                    long oldStartTime = effect.glbBeginTime;
                    ProjectEditor projectEditor = activity.editor.speedEditor;
                    long duration = projectEditor.getSrcDuration(effect) + effect.glbBeginTime - oldStartTime;
                    float aspect = activity.editor.speedEditor.getCanvasWidth() / activity.editor.speedEditor.getCanvasHeight();
                    StoragePathManager pathManager = StoragePathManager.getInstance();
                    String baseName = effect.id + "_" + effect.highLightId;
                    Date date = new Date(System.currentTimeMillis());
                    // For effect id 7 with highlight id 3, the name is 7_3_Video_ followed by the
                    // formatted current time and .mp4, inside the cache directory.
                    String fileName = baseName + "_Video_" + pathManager.dateFormat.format(date) + ".mp4";
                    String path = StoragePathManager.getInstance().getRaltaRioCacheDir() + File.separator + fileName;
                    try {
                        FileUtil.createFile(path);
                    } catch (IOException ee) {
                        ToastUtils.showShortToast(activity.getString(R.string.unknown_error_tip));
                        // If the file cannot be created, it shows a toast, reselects the effect on
                        // the UI thread through kind 0, and breaks before any export starts.
                        activity.runOnUiThread(new RaltaRioTask(activity, effect, flag, 0));
                        break;
                    }
                    ExportConfig config = ExportConfig.factory.create(11, aspect, path, duration, 30, false);
                    ProjectExporter exporter = new ProjectExporter(activity.editor.speedEditor.project2, oldStartTime);
                    // The cache dialog is created once, non-cancelable and full-screen, then
                    // reused by later exports.
                    if (activity.hintFragment == null) {
                        VideoCacheDialog newDialog = new VideoCacheDialog();
                        newDialog.setCancelable(false);
                        newDialog.setStyle(1, R.style.FullScreenDialog);
                        activity.hintFragment = newDialog;
                    }
                    VideoCacheDialog dialog = activity.hintFragment;
                    // The dialog's callback is bound to this exporter before showing, so the
                    // dialog can reach the running export.
                    dialog.callback = new CallbackRouter(exporter, 8);
                    dialog.show(activity.getSupportFragmentManager(), "Video Cache");
                    // The listener receives the path, effect and flag so the export's end can
                    // clean up or add the cached clip.
                    exporter.export(config, new RaltaRioExportListener(activity, dialog, exporter, path, effect, flag));
                }
                break;
            }
            case 2: {
                MediaLoaderActivity loader = (MediaLoaderActivity) target;
                String str = (String) payload;
                loader.setWaitScreen(false);
                // When flag is false, a non-empty tip is shown as a toast. When flag is true, the
                // path either opens the cut screen or goes straight to the target, depending on
                // notNeedCut.
                if (!this.flag) {
                    if (!TextUtils.isEmpty(loader.selectionConfig.notSupportSizeTip)) {
                        ToastUtils.showShortToast(loader.selectionConfig.notSupportSizeTip);
                    }
                } else if (!loader.selectionConfig.notNeedCut) {
                    loader.startCutActivity(str, str, false, true);
                } else {
                    loader.openTargetWithPath(str);
                }
                break;
            }
            case 3: {
                FlowPlayer player = (FlowPlayer) target;
                boolean countDown = this.flag;
                CountDownLatch latch = (CountDownLatch) payload;
                // Each resource is nulled after release, so a second run skips it.
                if (player.decoder != null) {
                    player.decoder.release();
                    player.decoder = null;
                }
                if (player.decodeEglCore != null) {
                    // The context is detached from the thread before its surface is destroyed and
                    // the core released.
                    player.decodeEglCore.makeNothingCurrent();
                    player.decodeEglCore.destroySurface(player.decodeSurface);
                    player.decodeEglCore.release();
                    player.decodeEglCore = null;
                    player.decodeSurface = null;
                }
                // The latch counts down only when flag is true, so a waiter on the latch is
                // released by this task only in that case.
                if (countDown) {
                    latch.countDown();
                }
                break;
            }
            // The texture shader and frame buffer are released before the EGL core is torn down.
            case 4: {
                DeflickerProcessor processor = (DeflickerProcessor) target;
                boolean countDown = this.flag;
                // Shares kind 3's release pattern and latch rule.
                CountDownLatch latch = (CountDownLatch) payload;
                if (processor.textureShader != null) {
                    processor.textureShader.release();
                    processor.textureShader = null;
                }
                if (processor.frameBuffer != null) {
                    processor.frameBuffer.release();
                    processor.frameBuffer = null;
                }
                if (processor.flowEglCore != null) {
                    processor.flowEglCore.makeNothingCurrent();
                    processor.flowEglCore.destroySurface(processor.flowSurface);
                    processor.flowEglCore.release();
                    processor.flowEglCore = null;
                    processor.flowSurface = null;
                }
                if (countDown) {
                    latch.countDown();
                }
                Log.e("DeFlickerPlayer_", "release: interpolateThread released");
                break;
            }
            case 5: {
                FrameRemoveRenderer renderer = (FrameRemoveRenderer) target;
                boolean countDown = this.flag;
                CountDownLatch latch = (CountDownLatch) payload;
                // Same teardown as kind 3, but only the flow context and surface exist here.
                if (renderer.flowContext != null) {
                    renderer.flowContext.makeNothingCurrent();
                    renderer.flowContext.destroySurface(renderer.flowSurface);
                    renderer.flowContext.release();
                    renderer.flowContext = null;
                    renderer.flowSurface = null;
                }
                if (countDown) {
                    latch.countDown();
                }
                break;
            }
            default: {
                ClipLoader.ExtractCallbackSet callbackSet = (ClipLoader.ExtractCallbackSet) target;
                List thumbs = (List) payload;
                if (flag) {
                    callbackSet.loader.callbacks.onResult(thumbs);
                } else {
                    callbackSet.loader.callbacks.onResult(thumbs);
                }
                break;
            }
        }
    }
}
