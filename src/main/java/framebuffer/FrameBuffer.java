package framebuffer;

import android.opengl.GLES20;

/**
 * A frame buffer object with one RGBA texture, sized on first bind and resized when the size
 * changes. The filter picks the texture sampling: 0 nearest, otherwise linear. setSize and bind
 * leave it bound for drawing until unbind.
 */
public class FrameBuffer {
    public final int filter;
    public int frameBufferId = -1;
    public int textureId = -1;
    public int width;
    public int height;

    public FrameBuffer(int filter) {
        this.filter = filter;
    }

    /** Creates or resizes the buffer and its texture, and binds it. */
    public void setSize(int width, int height) {
        ensureSize(width, height);
        bind();
    }

    private void ensureSize(int width, int height) {
        if (frameBufferId != -1 && width == this.width && height == this.height) {
            return;
        }
        release();
        this.width = width;
        this.height = height;
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        int sampling = filter == 0 ? GLES20.GL_NEAREST : GLES20.GL_LINEAR;
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, sampling);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, sampling);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glGenFramebuffers(1, ids, 0);
        frameBufferId = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureId, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** Binds the buffer at the given size and sets the viewport to it. */
    public void bind(int width, int height) {
        bind(width, height, false);
    }

    /** As bind, clearing the buffer to transparent when clear is set. */
    public void bind(int width, int height, boolean clear) {
        setSize(width, height);
        if (clear) {
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
    }

    public void bindFrame(int width, int height, boolean clear) {
        bind(width, height, clear);
    }

    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        GLES20.glViewport(0, 0, width, height);
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public int getTextureId() {
        return textureId;
    }

    public int getTexture() {
        return textureId;
    }

    public int getColorAttachment() {
        return textureId;
    }

    /** The texture that holds the buffer's pixels. */
    public int getBuffer() {
        return textureId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void release() {
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }
        if (frameBufferId != -1) {
            GLES20.glDeleteFramebuffers(1, new int[]{frameBufferId}, 0);
            frameBufferId = -1;
        }
        width = 0;
        height = 0;
    }

    public void destroy() {
        release();
    }
}
