/*
 * Supplies the exporter's audio track from its own mixer holder, built over a clone of the
 * project. init rewinds the mixer to zero, and each feed copies the mixed frame for the requested
 * time into the caller's buffer. Calls go in the order init, feed, release.
 */
package app.garlator;

import com.weltetec.garlator.entity.project.SpeedProject;
import com.prilaren.vavcomposition.audio.AudioFormat;
import com.prilaren.vavcomposition.audio.AudioMixer;

import java.nio.ByteBuffer;

import mixing.BitmapHolder;
import app.videoexport.AudioSource;

public final class ExportAudioSource implements AudioSource {
    public BitmapHolder source;

    /**
     * Cloning keeps export mixing apart from the editor's project; a clone failure is rethrown
     * unchecked.
     */
    public ExportAudioSource(SpeedProject project) throws RuntimeException, Error {
        try {
            SpeedProject project1 = project.clone();
            source = new BitmapHolder(project1);
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final AudioFormat init() {
        // init must run before the mixer is cast and used.
        source.init();
        source.mixer.seekTo(0L);
        return AudioMixer.AUDIO_FORMAT;
    }

    @Override
    public final void feed(ByteBuffer buffer, int[] readLen, long currentTime) {
        byte[] data = source.mixer.readFrame(currentTime);
        // A missing frame is reported as zero bytes read, and the buffer is left as it was.
        if (data == null) {
            readLen[0] = 0;
            return;
        }
        // Bytes beyond the buffer's capacity are dropped: a 4096-byte frame written into a
        // 2048-byte buffer reports 2048 in readLen[0].
        int copied = Math.min(buffer.capacity(), data.length);
        readLen[0] = copied;
        buffer.put(data, 0, copied);
    }

    @Override
    public final void release() {
        source.release();
    }
}
