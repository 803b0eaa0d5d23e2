/*
 * Contract for an audio provider: init reports its format, feed fills a ByteBuffer, release frees
 * it.
 */
package app.videoexport;

import com.prilaren.vavcomposition.audio.AudioFormat;

import java.nio.ByteBuffer;

public interface AudioSource {

    AudioFormat init();

    void feed(ByteBuffer output, int[] offsetAndLimit, long tr);

    void release();
}
