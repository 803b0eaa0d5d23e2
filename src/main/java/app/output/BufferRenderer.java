package app.output;

import app.buffer.DoubleBuffer;

/**
 * Holds the frame pair that an export draws from, at the source size.
 */
public final class BufferRenderer {
    public int width;
    public int height;
    public DoubleBuffer frames;

    public void updateFilter(DoubleBuffer frames) {
        this.frames = frames;
    }

    public void release() {
        frames = null;
    }
}
