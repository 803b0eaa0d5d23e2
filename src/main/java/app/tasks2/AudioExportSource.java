/*
 * Supplies the audio of an export by mixing a private clone of the project and handing out sample
 * blocks shifted by a fixed start offset. init must run before feed, since it prepares the mixer
 * and seeks to startOffset; each feed copies one block into the caller's buffer, and release frees
 * the mixer.
 */
package app.tasks2;

import mixing.BitmapHolder;
import app.videoexport.AudioSource;

import com.weltetec.garlator.entity.project.RaltaRioProject;
import com.prilaren.vavcomposition.audio.AudioFormat;
import com.prilaren.vavcomposition.audio.AudioMixer;

import java.nio.ByteBuffer;

public final class AudioExportSource implements AudioSource {

    public final long startOffset;
    public BitmapHolder mixer;

    public AudioExportSource(
            RaltaRioProject project,
            long startOffset
    ) {
        this.startOffset = startOffset;

        try {
            mixer = new BitmapHolder(project.clone());
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public AudioFormat init() {
        mixer.init();
        mixer.mixer.seek(startOffset);
        return AudioMixer.FORMAT;
    }

    @Override
    public void feed(
            ByteBuffer byteBuffer,
            int[] result,
            long pts
    ) {
        // pts counts from the export start, so pts 2000 with startOffset 5000 reads the block at
        // 7000.
        byte[] data = mixer.mixer.readSamples(pts + startOffset);
        if (data == null) {
            result[0] = 0;
        } else {
            // At most byteBuffer's capacity is copied and reported, even when data is longer.
            result[0] = Math.min(byteBuffer.capacity(), data.length);
            byteBuffer.put(
                    data,
                    0,
                    result[0]
            );
        }
    }

    @Override
    public void release() {
        mixer.release();
    }
}
