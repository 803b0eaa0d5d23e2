package app.frame;

import com.prilaren.vavcomposition.audio.AudioFormat;
import com.prilaren.vavcomposition.audio.AudioMixer;

import media.MediaMetadata;

/**
 * The audio side of a conversion preview: a mixer holding the whole file's sound, made by init and
 * dropped by release. The mixer is null, and so not ready, outside those two.
 */
public final class FrameListenerHolder {
    public final MediaMetadata source;
    public volatile AudioMixer mixer;

    public FrameListenerHolder(MediaMetadata source) {
        this.source = source;
    }

    public AudioFormat init() {
        AudioMixer audioMixer = new AudioMixer();
        // A single sound covers the whole file from 0 to durationUs.
        audioMixer.addSound(0, source.filePath, 0, 0, source.durationUs, 1f, 1f, true);
        mixer = audioMixer;
        return AudioMixer.AUDIO_FORMAT;
    }

    public void release() {
        if (mixer != null) {
            mixer.destroy();
            mixer = null;
        }
    }
}
