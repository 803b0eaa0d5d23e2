package frames;

import decoder.YuvDecoder;

/**
 * The seek side of a GlPreviewRenderer: the decoder that seeks go to and the path it was opened
 * with. The decoder hears of each frame that reaches the renderer's SurfaceTexture through its
 * onFrameAvailable; it also renders them, so it is the renderer too.
 */
public final class FrameListenerHolder {
    public final Object decoder;
    public final Object renderer;
    public String dataSource;

    public FrameListenerHolder(int rifeMode) {
        this.decoder = new YuvDecoder();
        this.renderer = decoder;
    }

    public void release() {
        ((YuvDecoder) decoder).release();
    }
}
