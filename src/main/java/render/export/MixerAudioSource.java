/*
 * Feeds one media file's audio to the preview controller through a mixer that holds just that
 * sound, placed at time zero for the file's full duration. init creates the mixer and returns its
 * fixed format, feed and seek use it, and release destroys it.
 */
package render.export;

import com.prilaren.vavcomposition.audio.AudioFormat;
import com.prilaren.vavcomposition.audio.AudioMixer;

import media.MediaMetadata;

import preview2.PreviewController;

public final class MixerAudioSource implements PreviewController.MediaSource {
    public MediaMetadata source;
    public AudioMixer mixer;

    public MixerAudioSource(MediaMetadata source) {
        this.source = source;
    }

    @Override
    public AudioFormat init() {
        mixer = new AudioMixer();
        mixer.addSound(0, source.filePath, 0, 0, source.durationUs, 1f, 1f, true);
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
    public void feed(byte[][] audioDatas, long time) {
        // Only slot 0 is filled. feed and seek both need init to have run first.
        audioDatas[0] = mixer.readFrame(time);
    }

    @Override
    public void seek(long timeUs) {
        mixer.seekTo(timeUs);
    }
}
