package app.media.transcode;

import com.prilaren.vavcomposition.audio.AudioFormat;

import java.nio.ByteBuffer;

/**
 * This is one stage of audio processing. init returns the AudioFormat that the stage produces.
 */
public interface AudioStage {
    AudioFormat init();

    void process(ByteBuffer inputBuffer, int[] processedBufferHolder, long currentUs);

    void release();
}
