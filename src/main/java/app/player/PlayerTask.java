/*
 * A Runnable that switches on kind and acts on a target whose type depends on kind. Kind 0 seeks a
 * GlPreviewRenderer's decoder. Kind 2 loads or frees a RIFE interpolation model to match a
 * VideoRenderer's mode and then seeks its decoder. Kind 1, and every other value, renders one
 * frame of a PreviewController onto its EGL surface. Each seek branch only logs when init failed,
 * and skips the seek once its owner is abandoned.
 */
package app.player;

import android.util.Log;

import com.weltetec.rife.jni.RifeNative;

import frames.FrameListenerHolder;

import app.bramevik.VideoRenderer;

import player.VideoDecoder;

import decoder.YuvDecoder;

import preview2.PreviewController;

import app.player.PlayerWrapper;

import files.FileUtil;

import gammamath.AppContext;

import interpolation.InterpolatingDecoder;

import app.render3.FrameSynchronizer;

/**
 * The type of target must match kind; a mismatch fails with ClassCastException in run.
 */
public final class PlayerTask implements Runnable {
    public final Object target;
    public final long timeUs;
    public final boolean preview;
    public final int kind;

    public PlayerTask(Object target, long timeUs, boolean preview, int kind) {
        super();
        this.kind = kind;
        this.target = target;
        this.timeUs = timeUs;
        this.preview = preview;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                GlPreviewRenderer renderer = (GlPreviewRenderer) target;
                // When initFailed is set, the request is only logged and no seek is made.
                if (renderer.initFailed) {
                    Log.e(renderer.tag, "seekTo: player init error");
                } else {
                    Log.e(renderer.tag, "seekTo: VVVVVVVVVVVVVVVVV seek .................:" + timeUs + "--ispre:" + preview);
                    if (!renderer.abandoned) {
                        FrameListenerHolder holder = renderer.seeker;
                        boolean flag = renderer.debugFlag;
                        VideoDecoder decoder = (VideoDecoder) holder.decoder;
                        // Only a YuvDecoder carries the debug flag, so other decoders seek without
                        // it; the value comes from the renderer's debugFlag, which setLoop sets.
                        if (decoder instanceof YuvDecoder) {
                            ((YuvDecoder) decoder).context.debugFlag = flag;
                        }
                        decoder.seekTo(timeUs, preview);
                    }
                }
                break;
            }
            case 1: {
                preview2.PreviewController controller = (preview2.PreviewController) target;
                // All three must exist before rendering; otherwise the request is dropped without
                // a log.
                if (controller.previewSurface != null && controller.eglSurface != null
                        && controller.eglRenderer != null) {
                    try {
                        // The EGL surface is made current first, so the GL calls in initVideo and
                        // render target it.
                        controller.eglCore.makeCurrent(controller.eglSurface);
                        controller.initVideo();
                        controller.eglRenderer.resize(controller.surfaceWidth, controller.surfaceHeight);
                        controller.frameSink.render(controller.eglRenderer, timeUs, preview);
                    } catch (Throwable e) {
                        Log.e("PreviewController", "requestRenderToPreview: ", e);
                        // After a failure the context is switched to the default surface so it is
                        // not left bound to the preview surface; a second failure is only logged.
                        try {
                            controller.eglCore.makeCurrent(controller.defaultSurface);
                        } catch (Throwable e2) {
                            Log.e("PreviewController", "requestRenderToPreview: ", e2);
                        }
                    }
                }
                break;
            }
            case 2: {
                VideoRenderer renderer = (VideoRenderer) target;
                if (renderer.failed) {
                    Log.e(renderer.tag, "seekTo: player init error");
                } else {
                    Log.e(renderer.tag,
                            "seekTo: VVVVVVVVVVVVVVVVV seek .................:" + timeUs + "--ispre:" + preview + "  "
                            + renderer.metadata.filePath);
                    if (!renderer.abandoned) {
                        PlayerWrapper wrapper = renderer.mediaPlayer;
                        boolean flag = renderer.useOpticalFlow;
                        // The cast throws ClassCastException if the wrapper holds another decoder
                        // type.
                        app.device.VideoDecoder decoder = (app.device.VideoDecoder) wrapper.decoder;
                        boolean interpolating = decoder instanceof InterpolatingDecoder;
                        if (interpolating) {
                            ((InterpolatingDecoder) decoder).synchronizer.debugFlag = flag;
                        }
                        // sourceId is copied into the synchronizer as its rifeMode before each
                        // seek, and it also decides whether the native model is kept.
                        int mode = renderer.sourceId;
                        if (interpolating) {
                            FrameSynchronizer synchronizer = ((InterpolatingDecoder) decoder).synchronizer;
                            synchronizer.rifeMode = mode;
                            // mode 2 needs the RIFE frame interpolation model loaded
                            if (mode == 2) {
                                // The model is created once and reused; if either model file fails
                                // the validity check, rife stays null and the next mode-2 seek
                                // tries again.
                                if (synchronizer.rife == null) {
                                    String dir = AppContext.context.getFilesDir().getAbsolutePath() + "/ds/rife/";
                                    String modelPath = dir + "model/flownet.bin";
                                    String paramPath = dir + "model/flownet.param";
                                    Log.e("OfFrameVideoSynchronize",
                                            "flownet_model_path: " + modelPath + " \n flownet_model_param_path: " + paramPath);
                                    if (FileUtil.isFileValid(modelPath, 0) && FileUtil.isFileValid(paramPath, 0)) {
                                        (synchronizer.rife = new RifeNative(1, false, true))
                                                .initMode(modelPath, paramPath, null, null, null, null);
                                    }
                                }
                            } else {
                                // Any mode other than 2 destroys the native model and clears the
                                // field, so a switch back to mode 2 reloads it from disk.
                                RifeNative rife = synchronizer.rife;
                                if (rife != null) {
                                    rife.destroy();
                                    synchronizer.rife = null;
                                }
                            }
                        }
                        // The seek runs after the model state is settled, whether or not the
                        // decoder interpolates.
                        Log.e(renderer.tag, "test aca   setTargetTime: " + timeUs + "  " + renderer.useOpticalFlow);
                        ((app.device.VideoDecoder) renderer.mediaPlayer.decoder).seekTo(timeUs, preview);
                    }
                }
                break;
            }
            default: {
                // Same steps as kind 1; reached for every kind other than 0, 1 and 2.
                PreviewController controller = (PreviewController) target;
                if (controller.previewSurface != null && controller.eglSurface != null
                        && controller.eglRenderer != null) {
                    try {
                        controller.eglCore.makeCurrent(controller.eglSurface);
                        controller.initVideo();
                        controller.eglRenderer.resize(controller.surfaceWidth, controller.surfaceHeight);
                        controller.frameSink.render(controller.eglRenderer, timeUs, preview);
                    } catch (Throwable e) {
                        Log.e("PreviewController", "requestRenderToPreview: ", e);
                        try {
                            controller.eglCore.makeCurrent(controller.defaultSurface);
                        } catch (Throwable e2) {
                            Log.e("PreviewController", "requestRenderToPreview: ", e2);
                        }
                    }
                }
                break;
            }
        }
    }
}
