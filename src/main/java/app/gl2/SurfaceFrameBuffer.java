/*
 * Presents an EGL window surface as a bindable target: binding selects the default framebuffer 0,
 * and unbind swaps buffers through EglCore, so each bind, draw and unbind cycle shows one frame.
 * Width and height are stored values that change only through resize.
 */
package app.gl2;

import android.opengl.EGLSurface;
import android.opengl.GLES20;

import egl.EglCore;
import gl.GlUtil;

public final class SurfaceFrameBuffer implements BindableSurface {
    public final EglCore window;
    public final EGLSurface surface;
    public int height;
    public int width;

    public SurfaceFrameBuffer(EglCore window, EGLSurface surface,
                              int w, int h) {
        this.window = window;
        this.surface = surface;
        this.width = w;
        this.height = h;
    }

    @Override
    public void bind2() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void unbind() {
        boolean b = window.swapBuffers(surface);
        if (!b) {
            GlUtil.checkEglError("DefFrameBuffer unbind swap buffer");
        }
    }

    /**
     * Only zero sizes are rejected; the stored size changes, but no EGL surface is touched.
     */
    public void resize(int w, int h) {
        if (w == 0 || h == 0) {
            throw new RuntimeException("???");
        }
        this.width = w;
        this.height = h;
    }
}
