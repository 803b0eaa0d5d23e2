/*
 * Listener set on the decoder by ExportRenderTask.init; it holds that render task and an atomic
 * counter starting at zero.
 */
package app.media.transcode;

import java.util.concurrent.atomic.AtomicInteger;

public final class DecoderCallback implements BaseDecoder.DecoderListener {
    public final ExportRenderTask renderer;
    private final AtomicInteger count = new AtomicInteger(0);

    public DecoderCallback(ExportRenderTask renderer) {
        this.renderer = renderer;
    }
}
