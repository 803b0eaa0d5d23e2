/*
 * Supplies the PCM audio of one clip to an export. init opens an AudioMixer on the clip's file for
 * the startUs to endUs range, seeks it to 0 and returns the mixer's output format. feed then
 * copies each mixed frame into the caller's buffer, and release destroys the mixer. init must run
 * before feed, since feed reads from the mixer that init creates.
 */
package app.videoexport;

import android.util.Log;

import com.prilaren.vavcomposition.audio.AudioFormat;
import com.prilaren.vavcomposition.audio.AudioMixer;
import media.MediaMetadata;

import java.nio.ByteBuffer;

public final class AudioMixerInput implements AudioSource {
    public final MediaMetadata clip;
    public AudioMixer mixer;
    public long startUs, endUs;

    public AudioMixerInput(MediaMetadata clip) {
        this(clip, 0, clip.durationUs);
    }

    public AudioMixerInput(MediaMetadata clip, long startUs, long endUs) {
        this.clip = clip;
        this.startUs = startUs;
        this.endUs = endUs;
    }

    @Override
    public final void feed(ByteBuffer buffer, int[] resultSize, long currentUs) {
        // resultSize is an out-parameter: a null frame reports zero bytes and leaves buffer
        // untouched.
        byte[] bytes = mixer.readFrame(currentUs);
        if (bytes == null) {
            resultSize[0] = 0;
        } else {
            resultSize[0] = bytes.length;
            buffer.put(bytes);
        }
    }

    @Override
    public final AudioFormat init() {
        try {
            this.mixer = new AudioMixer();
            // A negative result from addTrack counts as failure, so init returns null instead of a
            // format.
            if (mixer.addTrack(
                    0,
                    clip.filePath,
                    startUs,
                    0L,
                    endUs,
                    1.0F,
                    1.0F,
                    true
            ) >= 0) {
                mixer.seekTo(0L);
                return AudioMixer.OUTPUT_FORMAT;
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.e("VideoAudioPCMInput", "init: ", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void release() {
        if (this.mixer != null) {
            this.mixer.destroy();
            this.mixer = null;
        }
    }
}
