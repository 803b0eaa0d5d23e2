/*
 * An AudioSource whose feed calls go straight to process with the same buffer, offset-and-limit
 * array and time; init supplies the output AudioFormat.
 */
package app.media.transcode;

import com.prilaren.vavcomposition.audio.AudioFormat;

import java.nio.ByteBuffer;

import app.videoexport.AudioSource;

public interface AudioStage extends AudioSource {
    AudioFormat init();

    void process(ByteBuffer inputBuffer, int[] processedBufferHolder, long currentUs);

    /** The exporter feeds a stage through process. */
    @Override
    default void feed(ByteBuffer output, int[] offsetAndLimit, long tr) {
        process(output, offsetAndLimit, tr);
    }

    void release();
}
