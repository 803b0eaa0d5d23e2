/*
 * Runs one timed action on the thread it is posted to. The mode chooses the target type and the
 * action: seeking the editor or player, queuing key-frame decodes, feeding a deflicker, drawing or
 * rendering a frame, starting preview playback, or reporting progress. The constructor takes
 * target first and mode last. The target must have the type that its mode casts to.
 */
package app.garlator.callbacks;

import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.weltetec.deflicker.df.JDeFlicker;

import app.gl2.SurfaceFrameBuffer;
import app.motionblur.FlowPlayer;
import app.render3.FrameSynchronizer;
import videoexport.MediaExporter;
import media.deflicker.DeflickerProcessor;
import app.preview.PreviewController;
import app.videoexport.ExportCallback;
import template.player.TemplatePlayer;

/**
 * Runs a timed action on one of several targets, selected by mode.
 */
public final class PlayerTaskRunnable implements Runnable {

    public final int mode;
    /**
     * Typed only by the mode that casts it; a mismatch throws ClassCastException in run.
     */
    public final Object target;
    public final long time;

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                PlaybackListener listener = (PlaybackListener) target;
                // Skipped once the activity is finishing or destroyed, because the post may arrive
                // after that.
                if (!listener.activity.isFinishing() && !listener.activity.isDestroyed()) {
                    listener.activity.uiSeekToTime(time);
                }
                return;
            }
            case 1: {
                // Reached after the template reloads following an export. It restores the saved
                // position, shows the play button and hides the wait screen.
                ExportProgressListener listener = (ExportProgressListener) target;
                if (!listener.activity.isDestroyed() && !listener.activity.isFinishing()) {
                    TemplatePlayer player = listener.activity.player;
                    if (player != null) {
                        player.seekTo(time);
                    }
                    ((SurfaceView) listener.activity.binding.btnPlay).setVisibility(View.VISIBLE);
                    listener.activity.setWaitScreen(false);
                }
                return;
            }
            case 2: {
                // Queue decoding of the key frames around the requested time
                FlowPlayer reader = (FlowPlayer) target;
                // Each branch below issues exactly two of decodeTime or release(1). Keep that count
                // of two per request when changing branches.
                if (!reader.isPrepared()) {
                    reader.permits.release(2);
                } else {
                    // Example with frameTimes 0, 1000, 2000, 3000 and time 1500: current is 1000,
                    // previous is 0 and requestedTimeUs is 2000. With no range, both 0 and 1000
                    // are decoded. With rangeStartUs 1000, one permit is released and only 0 is
                    // decoded.
                    Long floor = reader.frameTimes.floor(time);
                    // A time before the first frame falls back to the first frame, and then
                    // previous equals current. frameTimes must hold at least one time, since first
                    // and last are used as fallbacks.
                    long current = floor == null ? reader.frameTimes.first() : floor;
                    Long lower = reader.frameTimes.lower(current);
                    long previous;
                    if (lower == null) {
                        previous = current;
                    } else {
                        previous = lower;
                    }
                    Long higher = reader.frameTimes.higher(time);
                    reader.requestedTimeUs = higher == null ? reader.frameTimes.last() : higher;
                    if (reader.rangeStartUs == -1L && reader.rangeEndUs == -1L) {
                        reader.decodeTime(previous);
                        reader.decodeTime(current);
                    } else if (previous < reader.rangeStartUs) {
                        boolean bothBefore = current < reader.rangeStartUs;
                        if (!bothBefore) {
                            reader.permits.release(1);
                        }
                        reader.decodeTime(previous);
                        if (bothBefore) {
                            reader.decodeTime(current);
                        }
                    } else if (current > reader.rangeEndUs) {
                        if (previous > reader.rangeEndUs) {
                            reader.decodeTime(previous);
                        } else {
                            reader.permits.release(1);
                        }
                        reader.decodeTime(current);
                    } else {
                        // Reached when previous is at or after rangeStartUs and current is at or
                        // before rangeEndUs; both permits are released without any decode.
                        reader.permits.release(2);
                    }
                }
                return;
            }
            case 3: {
                DeflickerProcessor processor = (DeflickerProcessor) target;
                JDeFlicker deFlicker = processor.deFlicker;
                if (deFlicker != null) {
                    deFlicker.pushFrame(time, processor.rgbaBuffer.array());
                    // lastFrameIndex is incremented before the comparison, so with frameCount 5
                    // the output is fetched on the fifth pushed frame.
                    if (++processor.lastFrameIndex == processor.frameCount) {
                        processor.frameBytes = processor.deFlicker.getFrame();
                    }
                    // Released once per pushed frame, and not at all when deFlicker is null.
                    processor.frameSemaphore.release(1);
                }
                return;
            }
            case 4:
                ((TemplatePlayer) target).drawFrame(time, true);
                return;
            case 5: {
                PreviewController controller = (PreviewController) target;
                if (PreviewController.debugEnabled) {
                    Log.e("PreviewController", "seekTo: time->" + time + " event thread");
                }
                controller.currentTimeUs = time;
                controller.renderFrame(controller.currentTimeUs, false, true);
                return;
            }
            case 6:
                ((PreviewController.ProgressListener) target).onProgressChanged(time);
                return;
            case 7: {
                MediaExporter exporter = (MediaExporter) target;
                // A new SurfaceFrameBuffer wraps the exporter's EGL surface at the config size for
                // each rendered frame.
                exporter.videoStage.render(exporter.config, new SurfaceFrameBuffer(exporter.eglCore, exporter.eglSurface, exporter.config.width, exporter.config.height), time);
                return;
            }
            case 8: {
                preview.PreviewController previewPlayer = (preview.PreviewController) target;
                // Playback starts only when the surface, its EGL surface and the renderer all exist.
                if (previewPlayer.previewSurface != null && previewPlayer.eglPreviewSurface != null && previewPlayer.previewRenderer != null) {
                    try {
                        // On failure the context is made current on defaultSurface instead, and
                        // any error from that is logged too.
                        previewPlayer.eglCore.makeCurrent(previewPlayer.eglPreviewSurface);
                        previewPlayer.initVideoSource();
                    } catch (Exception e) {
                        Log.e("PreviewController", "play: ", e);
                        try {
                            previewPlayer.eglCore.makeCurrent(previewPlayer.defaultSurface);
                        } catch (Throwable e2) {
                            Log.e("PreviewController", "play: ", e2);
                        }
                    }
                }
                return;
            }
            case 9:
                FrameSynchronizer synchronizer = (FrameSynchronizer) target;
                // The surface is made current before renderFrame so that drawing targets it.
                synchronizer.eglCore.makeCurrent(synchronizer.surface);
                synchronizer.renderFrame(time);
                return;
            default: {
                // Every mode not listed above lands here and casts target to ExportCallback.
                ExportCallback exporter = (ExportCallback) target;
                exporter.videoStage.render(exporter.config, new SurfaceFrameBuffer(exporter.eglCore, exporter.eglSurface, exporter.config.width, exporter.config.height), time);
                return;
            }
        }
    }

    public PlayerTaskRunnable(Object target, long time, int mode) {
        this.mode = mode;
        this.target = target;
        this.time = time;
    }
}
