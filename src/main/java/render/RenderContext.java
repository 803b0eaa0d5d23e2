package render;

import app.gl2.RenderTarget;
import cache.ResourcePool;

/**
 * What a renderer hands its parts while drawing: the output size, and the frame buffers of
 * FrameBufferPool, which is the context that players create.
 */
public abstract class RenderContext extends ResourcePool<Long, RenderTarget> {
    public int width;
    public int height;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
