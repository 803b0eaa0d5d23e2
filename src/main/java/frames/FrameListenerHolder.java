package frames;

import decoder.YuvDecoder;

/**
 * The seek side of a GlPreviewRenderer: the decoder that seeks go to and the path it was opened
 * with. The decoder hears of each frame that reaches the renderer's SurfaceTexture through its
 * onFrameAvailable.
 */
public final class FrameListenerHolder {
    public final Object decoder;
    public String dataSource;

    public FrameListenerHolder(int rifeMode) {
        this.decoder = new YuvDecoder();
    }
}
