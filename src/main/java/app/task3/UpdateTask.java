/*
 * Carries one of eight UI-thread jobs selected by kind, with owner and target cast back to the
 * types that job expects and elapsed and duration as two longs. Most jobs first check that the
 * owner's activity is neither destroyed nor finishing, then push elapsed/duration to a dialog or
 * callback as a 0-1 fraction, a 0-100 percent, or the 25-100 band of a two-stage bar. Kind 3
 * instead loads audio samples into a waveform view. The two constructors store the same fields and
 * differ only in whether the target comes before or after the two longs.
 */
package app.task3;

import com.weltetec.garlator.activity.edit.speed.timeremapping.AudioWavView;
import com.weltetec.garlator.activity.edit.speed.timeremapping.TimeRemappingView;
import com.prilaren.vavcomposition.audio.AudioCropper;

import app.dialog.SavingDialog;
import app.dialog.VideoCacheDialog;
import app.dispatch.ExportCallbacks;
import app.raltario.RaltaRioExportListener;
import media.MediaMetadata;
import app.media.UploadListener;
import callback.ResultCallback;

public final class UpdateTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object target;
    public final long elapsed;
    public final long duration;

    public UpdateTask(Object owner, long elapsed, long duration, Object target, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.elapsed = elapsed;
        this.duration = duration;
        this.target = target;
    }

    public UpdateTask(Object owner, Object target, long elapsed, long duration, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
        this.elapsed = elapsed;
        this.duration = duration;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                ExportListener listener = (ExportListener) owner;
                SavingDialog dialog = (SavingDialog) target;
                if (!listener.activity.isDestroyed() && !listener.activity.isFinishing()) {
                    // mapped onto the 25-100 part of the progress bar
                    dialog.updateProgress((int) (elapsed * 1.0F / duration * 100.0F * 3.0F / 4.0F) + 25);
                }
                break;
            }
            case 1: {
                RaltaRioExportListener listener = (RaltaRioExportListener) owner;
                VideoCacheDialog dialog = (VideoCacheDialog) target;
                if (!listener.activity.isDestroyed() && !listener.activity.isFinishing()) {
                    // This dialog takes a raw 0-1 fraction, not a percent.
                    dialog.setProgress(elapsed * 1.0F / duration);
                }
                break;
            }
            case 2: {
                app.speed.ExportProgressListener listener = (app.speed.ExportProgressListener) owner;
                SavingDialog dialog = (SavingDialog) target;
                if (!listener.activity.isDestroyed() && !listener.activity.isFinishing()) {
                    // Full 0-100 scale: 0.3 of the way through gives 30.
                    dialog.updateProgress((int) (elapsed * 1.0F / duration * 100.0F));
                }
                break;
            }
            case 3: {
                TimeRemappingView view = (TimeRemappingView) owner;
                MediaMetadata media = (MediaMetadata) target;
                // Any exception thrown inside the try is dropped, leaving the view in whatever
                // state it had reached.
                try {
                    if (!media.hasAudio) {
                        view.disableAudio();
                    } else {
                        AudioCropper cropper = new AudioCropper(media.filePath);
                        // Microseconds to seconds; one sample per tenth of a second is requested,
                        // e.g. 12.5 s asks for 125.
                        float seconds = media.durationUs / 1E06F;
                        short[] samples = cropper.getSampledData(seconds, (int) (seconds * 10.0F));
                        if (samples != null && samples.length != 0) {
                            int peak = 0;
                            for (int i = 0; i < samples.length; i++) {
                                // Math.abs on a short works in int, so -32768 yields 32768 with no
                                // overflow.
                                peak = Math.max(peak, Math.abs(samples[i]));
                            }
                            // silent audio is treated like no audio
                            if (peak == 0) {
                                view.disableAudio();
                            } else {
                                AudioWavView wavView = view.binding.audioWavView;
                                if (wavView != null) {
                                    wavView.setSampledData(samples);
                                    // Here elapsed and duration are handed to the waveform
                                    // together with the media length instead of being shown as
                                    // progress.
                                    view.binding.audioWavView.updateVisibleRange(elapsed, duration, media.durationUs);
                                    view.binding.audioWavView.invalidate();
                                }
                                cropper.destroy();
                            }
                        } else {
                            // A null or empty sample array also ends in disableAudio.
                            view.disableAudio();
                        }
                    }
                } catch (Exception ignored) {
                }
                break;
            }
            case 4: {
                app.teltador.ExportProgressListener listener = (app.teltador.ExportProgressListener) owner;
                ResultCallback callback = (ResultCallback) target;
                if (!listener.activity.isFinishing() && !listener.activity.isDestroyed()) {
                    // The fraction is boxed as a Float for the callback; for example 3 of 4 gives
                    // 0.75.
                    callback.accept(elapsed * 1.0F / duration);
                }
                break;
            }
            case 5: {
                app.speed.ui.ExportProgressListener listener = (app.speed.ui.ExportProgressListener) owner;
                SavingDialog dialog = (SavingDialog) target;
                if (!listener.activity.isDestroyed() && !listener.activity.isFinishing()) {
                    // Same percent mapping as kind 2, for a different listener type.
                    dialog.updateProgress((int) (elapsed * 1.0F / duration * 100.0F));
                }
                break;
            }
            case 6: {
                UploadListener listener = (UploadListener) owner;
                ResultCallback callback = (ResultCallback) target;
                if (!listener.activity.isFinishing() && !listener.activity.isDestroyed()) {
                    callback.accept(elapsed * 1.0F / duration);
                }
                break;
            }
            // Covers kind 7 and any other value, so an unknown kind is treated as ExportCallbacks.
            default: {
                ExportCallbacks callbacks = (ExportCallbacks) owner;
                ResultCallback callback = (ResultCallback) target;
                if (!callbacks.activity.isFinishing() && !callbacks.activity.isDestroyed()) {
                    callback.accept(elapsed * 1.0F / duration);
                }
                break;
            }
        }
    }
}
