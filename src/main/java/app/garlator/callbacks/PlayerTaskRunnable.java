package app.garlator.callbacks;

import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.weltetec.deflicker.df.JDeFlicker;

import app.export.MediaExporter;
import app.media.decode.KeyFrameReader;
import media.deflicker.DeflickerProcessor;
import app.preview.PreviewController;
import app.videoexport.ExportCallback;
import preview.PreviewPlayer;
import render.FrameTask;
import template.player.TemplatePlayer;

/**
 * Runs a timed action on one of several targets, selected by mode.
 */
public final class PlayerTaskRunnable implements Runnable {

    public final int mode;
    public final Object target;
    public final long time;

    @Override
    public void run() {
        // The target's type must match the mode, or the cast throws. Modes 0 and 1 are posted to
        // the UI thread.
        switch (mode) {
            case 0: {
                PlaybackListener listener = (PlaybackListener) target;
                // UI updates are skipped once the activity is finishing or destroyed.
                if (!listener.activity.isFinishing() && !listener.activity.isDestroyed()) {
                    listener.activity.uiSeekToTime(time);
                }
                return;
            }
            case 1: {
                ExportProgressListener listener = (ExportProgressListener) target;
                if (!listener.activity.isDestroyed() && !listener.activity.isFinishing()) {
                    // The player may be null here; the surface and wait screen are still reset.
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
                KeyFrameReader reader = (KeyFrameReader) target;
                // Each branch below issues exactly two of decodeAt or release(1). Keep that count
                // of two per request when changing branches.
                if (!reader.isReady()) {
                    reader.semaphore.release(2);
                } else {
                    // current is the key at or before time, or the first key if time precedes all;
                    // previous is the key before current, or current itself. Keys 0, 2000, 4000
                    // with time 2500 give previous 0, current 2000, next 4000. keyFrameTimes must
                    // be non-empty here.
                    Long floor = reader.keyFrameTimes.floor(time);
                    long current = floor == null ? (Long) reader.keyFrameTimes.first() : floor;
                    Long lower = reader.keyFrameTimes.lower(current);
                    long previous;
                    if (lower == null) {
                        previous = current;
                    } else {
                        previous = lower;
                    }
                    // Next is the first key strictly after time, or the last key when none
                    // follows.
                    Long higher = reader.keyFrameTimes.higher(time);
                    reader.nextKeyFrameTime = higher == null ? (Long) reader.keyFrameTimes.last() : higher;
                    // Both bounds at -1 means nothing is buffered yet, so both frames are decoded.
                    if (reader.bufferStart == -1L && reader.bufferEnd == -1L) {
                        reader.decodeAt(previous);
                        reader.decodeAt(current);
                    } else if (previous < reader.bufferStart) {
                        boolean bothBefore = current < reader.bufferStart;
                        if (!bothBefore) {
                            reader.semaphore.release(1);
                        }
                        reader.decodeAt(previous);
                        if (bothBefore) {
                            reader.decodeAt(current);
                        }
                    } else if (current > reader.bufferEnd) {
                        if (previous > reader.bufferEnd) {
                            reader.decodeAt(previous);
                        } else {
                            reader.semaphore.release(1);
                        }
                        reader.decodeAt(current);
                    } else {
                        reader.semaphore.release(2);
                    }
                }
                return;
            }
            case 3: {
                DeflickerProcessor processor = (DeflickerProcessor) target;
                JDeFlicker deFlicker = processor.deFlicker;
                // Without a deflicker instance, no frame is added and no permit is released.
                if (deFlicker != null) {
                    deFlicker.addFrame(time, processor.rgbaBuffer.array());
                    // compute runs once, when the count reaches totalFrames exactly.
                    if (++processor.processedFrames == processor.totalFrames) {
                        processor.result = processor.deFlicker.compute();
                    }
                    processor.semaphore.release(1);
                }
                return;
            }
            case 4:
                ((TemplatePlayer) target).seekInternal(time, true);
                return;
            case 5: {
                PreviewController controller = (PreviewController) target;
                if (PreviewController.DEBUG) {
                    Log.e("PreviewController", "seekTo: time->" + time + " event thread");
                }
                controller.seekTime = time;
                controller.renderFrame(controller.seekTime, false, true);
                return;
            }
            case 6:
                ((PreviewController.SeekHandler) target).handleSeek(time);
                return;
            case 7: {
                MediaExporter exporter = (MediaExporter) target;
                exporter.frameRenderer.render(time, exporter.videoEncoder.inputSurface);
                return;
            }
            case 8: {
                PreviewPlayer previewPlayer = (PreviewPlayer) target;
                // Playback starts only when player, surface and renderer all exist.
                if (previewPlayer.player != null && previewPlayer.surface != null && previewPlayer.renderer != null) {
                    try {
                        previewPlayer.eglCore.makeCurrent(previewPlayer.surface);
                        previewPlayer.prepareFrame();
                        previewPlayer.clock.start(time);
                    } catch (Exception e) {
                        Log.e("PreviewController", "play: ", e);
                        // On failure the context is moved to the dummy surface; any error there is
                        // only logged.
                        try {
                            previewPlayer.eglCore.makeCurrent(previewPlayer.dummySurface);
                        } catch (Throwable e2) {
                            Log.e("PreviewController", "play: ", e2);
                        }
                    }
                }
                return;
            }
            case 9:
                ((FrameTask) target).execute(time);
                return;
            // Every mode outside 0 to 9, negatives included, lands here and needs an
            // ExportCallback target.
            default: {
                ExportCallback exporter = (ExportCallback) target;
                exporter.frameRenderer.render(time, exporter.videoEncoder.inputSurface);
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
