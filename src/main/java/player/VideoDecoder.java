/*
 * Defines the contract for a video decoder that outputs to a Surface: the caller sets the data
 * source, surface and size, then calls prepare. Seeks are given in microseconds with a fast-mode
 * flag, completion arrives through a LongPairCallback, and release frees the decoder.
 */
package player;

import android.view.Surface;

import listeners.LongPairCallback;

public interface VideoDecoder {

    void setSurface(Surface surface);

    void seekTo(long us, boolean fastMode);

    void setOnSeekCompletionListener(LongPairCallback listener);

    void onFrameAvailable();

    void setDataSource(String path);

    boolean prepare();

    void setSize(int requestWidth, int requestHeight);

    void release();
}
