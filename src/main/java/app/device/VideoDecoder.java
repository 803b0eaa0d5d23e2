/*
 * Contract for a decoder that renders a video file onto a Surface, with sizing, preparation, frame
 * notification, seeking with a completion callback, and release.
 */
package app.device;

import android.view.Surface;

import listeners.LongPairCallback;

public interface VideoDecoder {

    void setDataSource(String path);

    void setSurface(Surface surface);

    void setSize(int width, int height, float angle);

    boolean prepare();

    void onFrameAvailable();

    void seekTo(long targetPtsUs,  boolean second);

    void setOnSeekCompletionListener(LongPairCallback callback);

    void release();
}
