/*
 * Wires one media file into a preview: an AudioStreamHandler draws the blurred frames, an
 * AudioMixerAdapter supplies the file's sound, and both are handed to a PreviewController. Each
 * setter wraps its value in a Runnable task and passes it to executeOnRender, so the handler's
 * fields change inside the pipeline rather than on the caller's thread. FloatSetterTask and
 * BooleanSetterTask then call pipeline.refresh so the preview redraws.
 */
package app.blur2;

import app.blur.handlers.ExportTask;
import app.dispatch3.DispatchTask;
import app.norvorix.export.DeferredAction;
import com.prilaren.vavcomposition.audio.AudioFormat;
import com.prilaren.vavcomposition.audio.AudioMixer;
import media.MediaMetadata;
import preview2.PreviewController;

public final class AudioController {

    public final AudioStreamHandler stream;
    public final PreviewController pipeline;
    public AudioMixerAdapter adapter;

    public AudioController(MediaMetadata format) {
        stream = new AudioStreamHandler(format);
        adapter = new AudioMixerAdapter(format);
        // stream and adapter are built first because the pipeline takes both. The setter tasks
        // later change stream's fields and call this pipeline's refresh.
        pipeline = new PreviewController(stream, adapter);
    }

    public final void setSpeed(float value) {
        pipeline.executeOnRender(
                new DispatchTask(this, value, 2), true);
    }

    public final void setVolume(float value) {
        pipeline.executeOnRender(
                new FloatSetterTask(this, value, 1), false);
    }

    public final void setStrength(float value) {
        // Op 2 of FloatSetterTask writes the value to stream.intensity, which render feeds to
        // fadeAlpha to get the blur radius.
        pipeline.executeOnRender(
                new FloatSetterTask(this, value, 2), true);
    }

    public static final class AudioMixerAdapter implements PreviewController.MediaSource {

        public final MediaMetadata metadata;
        public AudioMixer mixer;

        public AudioMixerAdapter(MediaMetadata metadata) {
            this.metadata = metadata;
        }

        @Override
        public AudioFormat init() {
            // Each init replaces mixer with a fresh one that holds the whole file, from 0 to
            // durationUs, at unit volumes.
            mixer = new AudioMixer();
            mixer.addSound(0, metadata.filePath, 0, 0,
                    metadata.durationUs, 1.0f, 1.0f, true);
            return AudioMixer.AUDIO_FORMAT;
        }

        @Override
        public void release() {
            if (mixer != null) {
                mixer.destroy();
                mixer = null;
            }
        }

        @Override
        public boolean isReady() {
            return mixer != null;
        }

        @Override
        public void seek(long timeUs) {
            // seek and feed dereference mixer, so they need init to have run and release not yet
            // to have run; isReady reports exactly that.
            mixer.seekTo(timeUs);
        }

        @Override
        public void feed(byte[][] buffer_inout, long baseTimeUs) {
            // The frame goes out through slot 0 of the caller's array, and a null from
            // readNextFrame is passed through unchanged.
            buffer_inout[0] = mixer.readNextFrame(baseTimeUs);
        }
    }

    public final void setMode(int sel) {
        pipeline.executeOnRender(
                new ExportTask(this, sel, 8), true);
    }

    public final void setEnabled(boolean value) {
        pipeline.executeOnRender(
                new BooleanSetterTask(this, value, 0), true);
    }

    public final void setMuted(boolean value) {
        pipeline.executeOnRender(
                new DeferredAction(this, value, 3), true);
    }
}
