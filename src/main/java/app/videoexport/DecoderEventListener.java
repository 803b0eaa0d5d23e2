/*
 * Frame listener that VideoRenderer.init attaches to its decoder, holding a reference back to that
 * renderer.
 */
package app.videoexport;

import java.util.concurrent.atomic.AtomicInteger;

public final class DecoderEventListener implements BaseDecoder.FrameListener {
    public final VideoRenderer renderer;

    public DecoderEventListener(VideoRenderer renderer) {
        this.renderer = renderer;
        new AtomicInteger(0);
    }
}
