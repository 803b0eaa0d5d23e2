/*
 * Sets up an EGL display and one rendering context in the constructor, then creates window or
 * pbuffer surfaces against the chosen config, makes them current, swaps them and stamps their
 * timestamps. With FLAG_TRY_GLES3 the constructor tries a GLES 3 config and context first and
 * falls back to GLES 2, recording which one worked in glVersion. Every surface is created with
 * eglConfig, so it matches the context. release tears down the context and display and puts the
 * fields back to their empty values.
 */
package egl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.util.Log;
import android.view.Surface;

/**
 * One EGL display and context. Flags: 1 makes surfaces recordable by a video encoder, 2 tries a
 * GLES 3 context before GLES 2. A shared context lets textures move between threads.
 */
public class EglCore {
    private static final String TAG = "EglCore";
    public static final int FLAG_RECORDABLE = 1;
    public static final int FLAG_TRY_GLES3 = 2;
    /**
     * Config attribute that asks for surfaces a video encoder can take as input; it is written
     * into the attribute list only when FLAG_RECORDABLE is set.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    public EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    public EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    public EGLConfig eglConfig;
    /**
     * Stays -1 until the constructor has made a context, then holds 2 or 3.
     */
    public int glVersion = -1;

    public EglCore() {
        this((EGLContext) null, 0);
    }

    /**
     * A null core gives a context that shares with nothing.
     */
    public EglCore(EglCore shared) {
        this(shared == null ? null : shared.eglContext, 0);
    }

    public EglCore(EGLContext sharedContext, int flags) {
        // EGL_NO_CONTEXT tells eglCreateContext not to share.
        if (sharedContext == null) {
            sharedContext = EGL14.EGL_NO_CONTEXT;
        }
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        // eglInitialize writes the major version into version[0] and the minor into version[1];
        // neither is read afterwards.
        int[] version = new int[2];
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            display = null;
            throw new RuntimeException("unable to initialize EGL14");
        }
        // A failed GLES 3 attempt does not throw: eglContext stays EGL_NO_CONTEXT, so the GLES 2
        // branch below runs.
        if ((flags & FLAG_TRY_GLES3) != 0) {
            EGLConfig config = chooseConfig(flags, 3);
            if (config != null) {
                EGLContext context = EGL14.eglCreateContext(display, config, sharedContext,
                        new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE}, 0);
                if (EGL14.eglGetError() == EGL14.EGL_SUCCESS) {
                    eglConfig = config;
                    eglContext = context;
                    glVersion = 3;
                }
            }
        }
        // Reached when GLES 3 was not requested or could not be made; a GLES 2 failure here
        // throws.
        if (eglContext == EGL14.EGL_NO_CONTEXT) {
            EGLConfig config = chooseConfig(flags, 2);
            if (config == null) {
                throw new RuntimeException("Unable to find a suitable EGLConfig");
            }
            EGLContext context = EGL14.eglCreateContext(display, config, sharedContext,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            checkEglError("eglCreateContext");
            eglConfig = config;
            eglContext = context;
            glVersion = 2;
        }
    }

    private EGLConfig chooseConfig(int flags, int version) {
        int renderableType = version >= 3 ? EGLExt.EGL_OPENGL_ES3_BIT_KHR : EGL14.EGL_OPENGL_ES2_BIT;
        // The EGL_NONE, 0 pair is a spare slot. With FLAG_RECORDABLE, indices 10 and 11 of this
        // 13-entry array become EGL_RECORDABLE_ANDROID, 1; otherwise the first EGL_NONE ends the
        // list there.
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, renderableType,
                EGL14.EGL_NONE, 0,
                EGL14.EGL_NONE
        };
        if ((flags & FLAG_RECORDABLE) != 0) {
            attribs[attribs.length - 3] = EGL_RECORDABLE_ANDROID;
            attribs[attribs.length - 2] = 1;
        }
        // Only one config is asked for, the first that EGL ranks among the matches.
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, configs.length, numConfigs, 0)) {
            Log.w(TAG, "unable to find RGB8888 / " + version + " EGLConfig");
            return null;
        }
        return configs[0];
    }

    /** Surface or SurfaceTexture. */
    public EGLSurface createWindowSurface(Object surface) {
        // Only the two types that eglCreateWindowSurface takes get through; anything else, null
        // included, throws before EGL is called.
        if (!(surface instanceof Surface) && !(surface instanceof android.graphics.SurfaceTexture)) {
            throw new RuntimeException("invalid surface: " + surface);
        }
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, eglConfig, surface,
                new int[]{EGL14.EGL_NONE}, 0);
        checkEglError("eglCreateWindowSurface");
        if (eglSurface == null) {
            throw new RuntimeException("surface was null");
        }
        return eglSurface;
    }

    /** A 1x1 off-screen surface, for a context that only draws into frame buffers. */
    public EGLSurface createWindowSurface() {
        // Like createSurface and createOffscreenSurface(), this returns a 1x1 pbuffer, not a
        // window surface.
        return createOffscreenSurface(1, 1);
    }

    public EGLSurface createSurface() {
        return createOffscreenSurface(1, 1);
    }

    public EGLSurface createOffscreenSurface() {
        return createOffscreenSurface(1, 1);
    }

    public EGLSurface createOffscreenSurface(int width, int height) {
        // checkEglError throws on any pending EGL error before the null check is reached.
        EGLSurface eglSurface = EGL14.eglCreatePbufferSurface(display, eglConfig,
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        checkEglError("eglCreatePbufferSurface");
        if (eglSurface == null) {
            throw new RuntimeException("surface was null");
        }
        return eglSurface;
    }

    public void makeCurrent(EGLSurface surface) {
        // A failure is only logged, so the caller goes on with whatever was current before.
        if (!EGL14.eglMakeCurrent(display, surface, surface, eglContext)) {
            Log.e(TAG, "eglMakeCurrent failed");
        }
    }

    /**
     * Detaches the context from the calling thread, so that another thread can make it current.
     */
    public void makeNothingCurrent() {
        if (!EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_CONTEXT)) {
            Log.e(TAG, "eglMakeCurrent none failed");
        }
    }

    /**
     * True only when this core's context is current on the calling thread and the given surface is
     * its draw surface.
     */
    public boolean isCurrent(EGLSurface surface) {
        return eglContext.equals(EGL14.eglGetCurrentContext())
                && surface.equals(EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW));
    }

    /**
     * Returns false on failure instead of throwing; swap discards that result.
     */
    public boolean swapBuffers(EGLSurface surface) {
        return EGL14.eglSwapBuffers(display, surface);
    }

    public void swap(EGLSurface surface) {
        swapBuffers(surface);
    }

    /** Timestamp of the next frame that the encoder gets from this surface. */
    public void setPresentationTime(EGLSurface surface, long nsecs) {
        // The timestamp is in nanoseconds and applies to the next swap of this surface.
        EGLExt.eglPresentationTimeANDROID(display, surface, nsecs);
    }

    public void releaseSurface(EGLSurface surface) {
        // A null surface or EGL_NO_SURFACE is ignored, so passing a surface that was never set
        // does nothing.
        if (surface != null && surface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(display, surface);
        }
    }

    public void destroySurface(EGLSurface surface) {
        releaseSurface(surface);
    }

    public void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            // The context is unbound first so that it is not current while it is destroyed; the
            // thread's EGL state is released before the display is terminated.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                    EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(display, eglContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        // Resetting the fields makes a second call skip the teardown.
        display = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglConfig = null;
    }

    private static void checkEglError(String msg) {
        int error = EGL14.eglGetError();
        if (error != EGL14.EGL_SUCCESS) {
            // The code is printed in hex; for example, error 12291 prints as 0x3003.
            throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }
}
