/*
 * Adapts the editor's audio mixer holder to the preview controller's media source interface by
 * forwarding init, seek, frame reads and release to editor.audioMixer. Each call reads the
 * editor's field afresh, so the mixer created in createEngine is picked up.
 */
package app.garlator;

import com.prilaren.vavcomposition.audio.AudioFormat;

import preview2.PreviewController;

public final class AudioProvider implements PreviewController.MediaSource {
    public final GarlaTorEditor editor;

    @Override
    public final AudioFormat init() {
        return editor.audioMixer.init();
    }

    @Override
    public final boolean isReady() {
        // Ready as soon as the holder's mixer exists.
        return editor.audioMixer.mixer != null;
    }

    @Override
    public final void seek(long pos) {
        editor.audioMixer.mixer.seekTo(pos);
    }

    @Override
    public final void feed(byte[][] data, long pos) {
        // Only the first slot of data is filled, with whatever readFrame returns for pos.
        data[0] = editor.audioMixer.mixer.readFrame(pos);
    }

    @Override
    public final void release() {
        editor.audioMixer.release();
    }

    public AudioProvider(GarlaTorEditor editor) {
        this.editor = editor;
    }
}
