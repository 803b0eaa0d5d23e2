/*
 * Wraps an OpenGL ES framebuffer object, where ids[0] == -1 means not yet generated, with at most
 * one color texture attached at a time. createWithTexture builds the texture and the framebuffer
 * and links them. attachColor and detachColor keep the link recorded on both sides, and bind2
 * refuses to bind unless that link is intact. Teardown runs in reverse order (detachColor, destroy
 * the texture, destroy the framebuffer), as release does.
 */
package app.gl2;

import android.opengl.GLES20;
import android.util.Log;

import java.util.Arrays;

import gl.GlUtil;
import util.GlUtils;

public class FrameBuffer implements RenderTarget {

    public final int[] ids = new int[]{-1};
    public Texture colorAttachment;

    /**
     * Returns null for non-positive sizes or any failed step; on success the framebuffer holds a w
     * by h Texture2D as its color attachment.
     */
    public static FrameBuffer createWithTexture(int w, int h) {
        if (w <= 0 || h <= 0) {
            Log.e("FrameBuffer", "createInstanceWithTexAttached: illegal args " + w + " " + h);
            return null;
        }
        FrameBuffer fb = new FrameBuffer();
        Texture2D tex = new Texture2D();
        boolean b = GlUtils.initTexture(tex, w, h);
        if (!b) {
            Log.e("FrameBuffer", "createInstanceWithTexAttached: texture init fail");
            return null;
        }
        boolean init = fb.init();
        if (!init) {
            tex.destroy();
            Log.e("FrameBuffer", "createInstanceWithTexAttached: framebuffer init fail");
            return null;
        }
        fb.attachColor(tex);
        return fb;
    }

    @Override
    public final boolean isInitialized() {
        return ids[0] != -1;
    }

    /**
     * The attachment must be a BaseTexture and a Texture2D with a name and allocated storage, or a
     * cast or check throws; reattaching the same texture only logs.
     */
    public final void attachColor(Texture colorAttachment) {
        if (!isInitialized()) {
            throw new IllegalStateException("frame buffer not initialized");
        }
        if (this.colorAttachment != null) {
            throw new IllegalStateException("already has attachment!");
        }
        if (!((BaseTexture) colorAttachment).isValid()) {
            throw new IllegalArgumentException("color attachment not initialized.");
        }
        if (!((Texture2D) colorAttachment).isAllocated()) {
            throw new IllegalArgumentException("color attachment storage not allocated.");
        }
        BaseTexture t = (BaseTexture) colorAttachment;
        if (t.isAttached()) {
            if (t.getAttached() != this) {
                throw new IllegalStateException("texture has been attached to another frame buf.");
            }
            Log.e("FrameBuffer", "attachColor: try to attach the same attachment to frame buf again.");
            return;
        }
        // The link is stored on both sides before bind2, because bind2 requires
        // colorAttachment.getAttached() to return this.
        this.colorAttachment = colorAttachment;
        t.attach(this);
        bind2();

        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                t.texId[0], 0);

        unbind();

        // A GL error after attaching undoes the link on both sides; the texture itself stays valid
        // for its caller.
        boolean b = GlUtil.checkGlError("after attach color");
        if (b) {
            this.colorAttachment.attach(null);
            this.colorAttachment = null;
        }
    }

    @Override
    public final void bind2() {
        if (!isInitialized() || colorAttachment == null
                || !colorAttachment.isValid()
                || colorAttachment.getAttached() != this) {
            throw new IllegalStateException("FrameBuffer bind() " + isInitialized() + " " + colorAttachment);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[0]);
    }

    @Override
    public final void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    public final Texture getColorAttachment() {
        return colorAttachment;
    }

    @Override
    public final int getWidth() {
        Texture texture = getColorAttachment();
        return texture == null ? 0 : texture.getWidth();
    }

    @Override
    public final int getHeight() {
        Texture texture = getColorAttachment();
        return texture == null ? 0 : texture.getHeight();
    }

    /**
     * Double division, so a height of 0 gives an infinite or NaN aspect instead of throwing.
     */
    @Override
    public final double getAspect() {
        return getWidth() * 1.0 / getHeight();
    }

    @Override
    public final int getArea() {
        int width = getWidth();
        return getHeight() * width;
    }

    /**
     * A second call throws; success is judged by ids[0] no longer being -1 after glGenFramebuffers
     * writes it.
     */
    public final boolean init() {
        if (isInitialized()) {
            throw new IllegalStateException("frame buffer has initialized!");
        }

        GLES20.glGenFramebuffers(1, ids, 0);

        if (ids[0] == -1) {
            Log.e("FrameBuffer", "init: gen frame buffer fail!");
            GlUtil.checkEglError("gen frame buffer");
            return false;
        }
        return true;
    }

    public final boolean isBound() {
        int[] tmp = new int[]{-1};
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, tmp, 0);
        return tmp[0] == ids[0];
    }

    /**
     * The color texture must be detached first; afterwards ids[0] is back to -1, so init may run
     * again.
     */
    @Override
    public final void destroy() {
        if (colorAttachment != null) {
            throw new IllegalStateException("color attachment not detached!");
        }
        GLES20.glDeleteFramebuffers(1, ids, 0);
        ids[0] = -1;
    }

    /**
     * Clears the color slot on the GL side while bound, then drops the link on both sides and
     * returns the texture, still valid, for the caller to reuse or destroy; returns null when
     * nothing is attached.
     */
    @Override
    public final Texture detachColor() {
        GlUtil.checkGlError("FrameBuffer before detach color");
        if (colorAttachment == null) {
            return null;
        }
        bind2();
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                colorAttachment.getTarget(), 0, 0);
        unbind();
        colorAttachment.attach(null);
        Texture tmp = colorAttachment;
        colorAttachment = null;
        GlUtil.checkGlError("FrameBuffer after detach color");
        return tmp;
    }

    @Override
    public String toString() {
        return "FrameBuffer{" +
                "id=" + Arrays.toString(ids) +
                ", w=" + getWidth() +
                ", h=" + getHeight() +
                '}';
    }

    /**
     * A null target is ignored; the texture is detached and destroyed before the framebuffer
     * because each destroy throws while the link exists.
     */
    public static void release(RenderTarget fb) {
        if (fb == null) {
            return;
        }
        GLTexture detach = fb.detachColor();
        if (detach != null) {
            detach.destroy();
        }
        fb.destroy();
    }
}
