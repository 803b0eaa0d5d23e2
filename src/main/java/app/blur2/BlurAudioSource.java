/*
 * Supplies the clip's audio to the export. init opens the source file in an AudioMixer and seeks
 * it to the clip start. feed copies mixed frames, offset by that same start, into the export
 * buffer, and release destroys the mixer.
 */
package app.blur2;

import android.util.Log;

import app.videoexport.AudioSource;
import com.prilaren.vavcomposition.audio.AudioFormat;
import com.prilaren.vavcomposition.audio.AudioMixer;
import blur.BasicBlurSession;
import media.MediaMetadata;

import java.nio.ByteBuffer;

public final class BlurAudioSource implements AudioSource {

    public final MediaMetadata format;
    public final long startOffset;

    public AudioMixer mixer;

    public BlurAudioSource(BasicBlurSession config, long startOffset) {
        format = config.callback;
        this.startOffset = startOffset;
    }

    @Override
    public void feed(ByteBuffer output, int[] bufferLimit, long baseTimeUs) {
        // Example: startOffset 2000000 with baseTimeUs 40000 reads the frame at 2040000. A null
        // frame reports length 0 and writes nothing. ByteBuffer.put throws BufferOverflowException
        // if output has less room than the frame.
        byte[] buffer = mixer.readNextFrame(startOffset + baseTimeUs);
        if (buffer == null) {
            bufferLimit[0] = 0;
        } else {
            bufferLimit[0] = buffer.length;
            output.put(buffer);
        }
    }

    @Override
    public AudioFormat init() {
        try {
            mixer = new AudioMixer();
            int result = mixer.addSound(0, format.filePath, 0, 0,
                    format.durationUs, 1.0f, 1.0f, true);
            // A negative result from addSound returns null instead of a format. Any exception is
            // logged and rethrown as a RuntimeException.
            if (result < 0) {
                return null;
            }
            mixer.seekTo(startOffset);
            return AudioMixer.AUDIO_FORMAT;
        } catch (Exception e) {
            Log.e("BasicBlurExporter", "init: ", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void release() {
        if (mixer != null)
        {
            mixer.destroy();
            mixer = null;
        }
    }
}
