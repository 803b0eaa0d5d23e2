package com.weltetec.garlator.shadows;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowSurface;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Robolectric's EGL with window surfaces that know their window: each gets its own handle, keeps
 * the presentation time that EGLExt sets on it ({@link PresentationTime}), and a swap of one made
 * on an encoder's input surface hands that encoder a frame with that time (see
 * {@link CodecShadow}), and one made on a SurfaceTexture's surface queues the frame into that
 * texture (see {@link SurfaceTextureShadow}). Job tests list both in {@code @Config(shadows = ...)} (see
 * {@link PhoneMedia}).
 */
@Implements(EGL14.class)
public class EglShadow extends ShadowEGL14 {
    private static final AtomicLong HANDLES = new AtomicLong(1000);
    /** Window surfaces by handle: the window and the presentation time set on it, in ns. */
    static final Map<Long, Object[]> WINDOWS = new HashMap<>();

    @Implementation
    protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window,
                                                       int[] attribs, int offset) {
        long handle = HANDLES.incrementAndGet();
        synchronized (WINDOWS) {
            WINDOWS.put(handle, new Object[]{window, 0L});
        }
        return ReflectionHelpers.callConstructor(EGLSurface.class, ClassParameter.from(long.class, handle));
    }

    @Implementation
    protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        Object[] window;
        synchronized (WINDOWS) {
            window = WINDOWS.get(surface.getNativeHandle());
        }
        if (window != null && window[0] instanceof Surface) {
            CodecShadow encoder;
            synchronized (CodecShadow.INPUT_SURFACES) {
                encoder = CodecShadow.INPUT_SURFACES.get(window[0]);
            }
            SurfaceTexture texture = ((ShadowSurface) Shadow.extract(window[0])).getSurfaceTexture();
            if (encoder != null) {
                encoder.encodeFrame((Long) window[1] / 1000L);
            } else if (texture != null) {
                SurfaceTextureShadow.frame(texture, (Long) window[1]);
            }
        }
        return true;
    }

    @Implementation
    protected static boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        synchronized (WINDOWS) {
            WINDOWS.remove(surface.getNativeHandle());
        }
        return true;
    }

    /** EGLExt's presentation time, kept on the window surface that the next swap sends. */
    @Implements(EGLExt.class)
    public static class PresentationTime {
        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long timeNs) {
            synchronized (WINDOWS) {
                Object[] window = WINDOWS.get(surface.getNativeHandle());
                if (window != null) {
                    window[1] = timeNs;
                }
            }
            return true;
        }
    }
}
