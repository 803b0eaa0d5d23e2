package app.render;

import java.nio.ByteBuffer;
import java.util.concurrent.Semaphore;

import gl.GlUtil;

/**
 * The render slot that the optical-flow thread takes between frames (one permit), and the reader
 * of a frame's pixels at the size last set.
 */
public final class RenderPermits extends Semaphore {
    public int width;
    public int height;

    public RenderPermits() {
        super(1);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** RGBA bytes of the texture, read on the GL thread. */
    public byte[] readPixels(int textureId) {
        ByteBuffer pixels = GlUtil.readPixels(textureId, width, height);
        byte[] bytes = new byte[pixels.remaining()];
        pixels.get(bytes);
        return bytes;
    }
}
