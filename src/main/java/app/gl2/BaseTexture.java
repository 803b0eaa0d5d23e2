/*
 * Owns one OpenGL ES texture name, kept in texId[0], where 0 means no texture; subclasses choose
 * the binding target through getTarget. init creates the name with retries and sets linear
 * filtering and clamp-to-edge wrapping. destroy deletes the name, and attach records which frame
 * buffer currently uses the texture as its color attachment. A texture must be detached with
 * attach(null) before destroy, and equality and hashing follow the texture name.
 */
package app.gl2;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;

import java.util.Arrays;

import gl.GlUtil;

public abstract class BaseTexture implements GLTexture {
    public final String tag = getClass().getSimpleName();
    public final int[] texId = new int[]{0};
    public RenderTarget attachedFrameBuf;
    public final int[] prevTexId = new int[]{0};

    public final boolean init() {
        if (isValid()) {
            Log.e(tag, "init: has init");
            return true;
        }
        texId[0] = 0;
        int tryCount = 0;
        // Makes up to 100 calls to glGenTextures; from the second call on it runs glFinish and,
        // while the name is still 0, sleeps tryCount milliseconds, so a total failure spends 2 + 3
        // + ... + 100 = 5049 ms in sleeps alone.
        while (texId[0] == 0 && tryCount++ < 100) {
            GLES20.glGenTextures(1, texId, 0);
            if (tryCount > 1) {

                String f = "tryCreateTextureObj: ";
                Log.e(tag, f + texId[0] + "---------- tryCount: " + tryCount);
                long s = System.currentTimeMillis();
                GLES20.glFinish();
                Log.e(tag, f + "cost: " + (System.currentTimeMillis() - s));

                if (texId[0] == 0) {
                    try {
                        Thread.sleep(tryCount);
                    } catch (InterruptedException e) {
                        Log.e(tag, "tryCreateTextureObj: ", e);
                    }
                }
            }
        }
        // Diagnostics only: logs the current EGL context, a current surface and the EGL error
        // before failing below.
        if (texId[0] == 0) {

            Log.e(tag, "tryCreateTextureObj: " + texId[0]);

            EGLContext eglGetCurrentContext = EGL14.eglGetCurrentContext();
            EGLSurface eglGetCurrentSurface = EGL14.eglGetCurrentSurface(12379);

            GlUtil.checkEglError("AAA");
            Log.e(tag, "tryCreateTextureObj: " + EGL14.eglGetError() +
                    " " + eglGetCurrentContext + " " + eglGetCurrentSurface);
        }
        if (texId[0] == 0) {
            Log.e(tag, "init: create texture obj fail");
            return false;
        }

        int target = getTarget();
        // Parameters apply to the bound texture, so it is bound first and unbound afterwards,
        // leaving no binding behind.
        bindTexture();
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        unbindTexture();
        // A GL error here marks the texture invalid by zeroing texId and reports failure.
        if (GlUtil.checkGlError(tag + " after init")) {
            clearTexId();
            return false;
        }
        return true;
    }

    public final void bindTexture() {
        GLES20.glBindTexture(getTarget(), texId[0]);
    }

    public final void unbindTexture() {
        GLES20.glBindTexture(getTarget(), 0);
    }

    @Override
    public final void attach(RenderTarget frameBuf) {
        this.attachedFrameBuf = frameBuf;
    }

    @Override
    public final RenderTarget getAttached() {
        return this.attachedFrameBuf;
    }

    @Override
    public final int id() {
        return texId[0];
    }

    @Override
    public final boolean isValid() {
        return texId[0] != 0;
    }

    public final boolean isAttached() {
        return attachedFrameBuf != null;
    }

    public void clearTexId() {
        texId[0] = 0;
    }

    @Override
    public final void destroy() {
        // An invalid texture is ignored, so destroy may run twice; an attached texture throws
        // instead of deleting storage that a frame buffer still refers to.
        if (!isValid()) {
            return;
        }
        if (attachedFrameBuf != null) {
            throw new IllegalStateException("texture has not detach from frame buf " + attachedFrameBuf);
        }
        GLES20.glDeleteTextures(1, texId, 0);

        clearTexId();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BaseTexture that = (BaseTexture) o;
        // Compares only the name, so two uninitialised textures of the same class are equal.
        return Arrays.equals(texId, that.texId);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(texId);
    }

    @Override
    public final String toString() {
        return "BaseTexture{" +
                "TAG='" + tag + '\'' +
                ", texId=" + Arrays.toString(texId) +
                ", attachingFrameBuf=" + attachedFrameBuf +
                ", previousBindingTexId=" + Arrays.toString(prevTexId) +
                '}';
    }
}
