/*
 * Wraps an EGL window surface created for an Android Surface on a given EglCore, and forwards
 * makeCurrent and swapBuffers to that core.
 */
package app.task3;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

import egl.EglCore;

public final class EglWindowSurface {
    public EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    public EglCore eglCore;
    public boolean releaseSurface;
    public Surface surface;
    
    public EglWindowSurface(EglCore eglCore, Surface surface) throws Exception {
        this.eglCore = eglCore;
        this.eglSurface = eglCore.createWindowSurface(surface);
        this.surface = surface;
        this.releaseSurface = false;
    }
    
    /**
     * Destroys the EGL surface and resets it to EGL_NO_SURFACE. The Surface itself is released
     * only if releaseSurface was set true after construction; otherwise the reference is just
     * dropped.
     */
    public final void release() {
        this.eglCore.destroySurface(this.eglSurface);
        this.eglSurface = EGL14.EGL_NO_SURFACE;
        if (this.surface != null) {
            if (this.releaseSurface) {
                this.surface.release();
            }
            this.surface = null;
        }
    }
    
    public final void makeCurrent() {
        this.eglCore.makeCurrent(this.eglSurface);
    }

    public final void swapBuffers() {
        this.eglCore.swap(this.eglSurface);
    }
}
