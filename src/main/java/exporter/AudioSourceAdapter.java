/*
 * Exposes the editor's audio pipeline to the preview controller as its audio source, forwarding
 * each call to editor.audioPipeline or its mixer.
 */
package exporter;

import com.prilaren.vavcomposition.audio.AudioFormat;

import preview.PreviewController;

public final class AudioSourceAdapter implements PreviewController.AudioSource {

    public final SpeedEditor editor;

    public AudioSourceAdapter(SpeedEditor editor) {
        this.editor = editor;
    }

    @Override
    public boolean isReady() {
        // The source counts as ready only once the pipeline's mixer exists; seekTo and
        // writeSamples dereference it, so callers check this first.
        return editor.audioPipeline.mixer != null;
    }

    @Override
    public AudioFormat init() {
        return editor.audioPipeline.init();
    }

    @Override
    public void seekTo(long timeUs) {
        editor.audioPipeline.mixer.seekTo(timeUs);
    }

    @Override
    public void writeSamples(byte[][] dest, long timeUs) {
        dest[0] = editor.audioPipeline.mixer.readFrame(timeUs);
    }

    @Override
    public void release() {
        editor.audioPipeline.release();
    }
}
