/*
 * Reads PCM frames for export from a media file through an AudioMixer, serving both AudioSource
 * and AudioStage. After init opens the file, feed reads at the caller's time while process adds
 * offsetUs to it; with the one-argument constructor offsetUs is 0, so both read the same frame.
 * kind sets how the offset reaches the mixer, as in the two init branches, and release destroys
 * the mixer.
 */
package media.video;

import android.util.Log;

import com.prilaren.vavcomposition.audio.AudioFormat;
import com.prilaren.vavcomposition.audio.AudioMixer;

import java.nio.ByteBuffer;

import app.media.transcode.AudioStage;
import app.videoexport.AudioSource;
import media.MediaMetadata;

public final class AudioSourcePcmInput implements AudioSource, AudioStage {
    public final Object source;
    public final long offsetUs;
    public AudioMixer mixer;
    public final int kind;

    /**
     * kind 1 takes the default branch of init, which passes the offset to addSound and seeks to 0.
     */
    public AudioSourcePcmInput(MediaMetadata source) {
        kind = 1;
        this.source = source;
        offsetUs = 0;
    }

    public AudioSourcePcmInput(Object source, long startUs,int kind) {
        this.kind = kind;
        this.source = source;
        this.offsetUs = startUs;
    }

    @Override
    public AudioFormat init() {
        // kind must match the source type: kind 0 needs a MediaMetadata and any other kind a
        // MediaMetadata, or the cast throws.
        switch (kind){
            default:
                try {
                    mixer = new AudioMixer();
                    int trackId = mixer.addSound(
                            0,
                            ((MediaMetadata)source).filePath,
                            offsetUs,
                            0,
                            ((MediaMetadata)source).durationUs,
                            1.0f, 1.0f, true
                    );
                    // A negative track id returns null instead of a format, leaving the mixer for
                    // release to destroy.
                    if (trackId < 0) return null;
                    mixer.seekTo(0);
                } catch (Exception e) {
                    Log.e("CutAudioPCMInput", "init: ", e);
                    throw new RuntimeException(e);
                }
                return AudioMixer.AUDIO_FORMAT;
            case 0:
                try {
                    mixer = new AudioMixer();
                    int trackId = mixer.addSound(
                            0,
                            ((MediaMetadata)source).filePath,
                            0,
                            0,
                            ((MediaMetadata)source).durationUs,
                            1.0f, 1.0f, true
                    );
                    if (trackId < 0) return null;
                    // kind 0 loads from 0 and seeks to offsetUs instead, so process reads at
                    // offsetUs plus the caller's time.
                    mixer.seekTo(offsetUs);
                } catch (Exception e) {
                    Log.e("VideoAudioPCMInput", "init: ", e);
                    throw new RuntimeException(e);
                }
                return AudioMixer.AUDIO_FORMAT;
        }
    }

    @Override
    public void feed(ByteBuffer out, int[] size, long timeUs) {
        byte[] data = mixer.readFrame(timeUs);
        if (data == null) {
            size[0] = 0;
            return;
        }
        size[0] = data.length;
        out.put(data);
    }

    @Override
    public void process(ByteBuffer out, int[] size, long timeUs) {
        byte[] data = mixer.readFrame(offsetUs + timeUs);
        if (data == null) {
            size[0] = 0;
            return;
        }
        size[0] = data.length;
        out.put(data);
    }

    @Override
    public void release() {
        switch (kind) {
            // Default falls through into case 0, where the null check makes the second destroy a
            // no-op.
            default:
                if (mixer != null) {
                    mixer.destroy();
                    mixer = null;
                }
            case 0:
                if (mixer != null) {
                    mixer.destroy();
                    mixer = null;
                }
        }
    }
}
