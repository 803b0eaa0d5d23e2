/*
 * Runs a super-resolution step as a processing rule. The input texture is resampled into a fixed
 * 1024×1024 pooled framebuffer and read back to CPU memory as RGBA. It is then passed through a
 * native enhancer built from a model asset chosen by mode, uploaded into a reusable texture and
 * drawn onto the destination surface at that surface's own size. The native enhancer lives from
 * construction until release(), and matches() reports true only after release has cleared it.
 */
package app.enhance3;

import android.opengl.GLES20;
import android.util.Log;

import app.gl.filter2.AntiAliasedFilter;
import render.FrameBufferPool;
import render.RenderContext;
import app.gl2.BindableSurface;
import app.gl2.RenderTarget;
import app.gl2.Texture;
import app.gl2.Texture2D;
import util.GlUtils;
import gl.GlUtil;
import app.pixelformat.PixelFormat;
import app.rule.ProcessingRule;

import com.weltetec.garlator.enhance.jni.EnhanceNative;
import com.prilaren.utils.EncryptShaderUtil;

import gammamath.Strings;

import java.nio.ByteBuffer;

// 图片超分
public final class ImageEnhancer extends ProcessingRule {
    /**
     * One filter program serves both passes: the resample into the 1024×1024 buffer and the final
     * draw onto the target.
     */
    public final app.gl.filter2.AntiAliasedFilter filterChain = new AntiAliasedFilter();
    public com.weltetec.garlator.enhance.jni.EnhanceNative nativeEnhancer;
    /**
     * Holds the enhancer output; it is created once at 1024×1024 on first use and refilled on each
     * apply().
     */
    public app.gl2.Texture2D outputTexture = new Texture2D();

    @Override
    public final boolean matches() {
        return nativeEnhancer == null;
    }

    public ImageEnhancer(int mode) {
        byte[] modelData = null;
        // Mode 1 picks its own model asset, while mode 2 and every other value load the same
        // second asset.
        if (1 == mode) {
            modelData = EncryptShaderUtil.instance.getBinFromAsset("resrgan_srvggx1_d2u2_1024.mnn");
        } else if (2 == mode) {
            modelData = EncryptShaderUtil.instance.getBinFromAsset("resrgan_srvggx1_d4u4_1024.mnn");
        } else {
            modelData = EncryptShaderUtil.instance.getBinFromAsset("resrgan_srvggx1_d4u4_1024.mnn");
        }

        nativeEnhancer = new EnhanceNative(modelData);
    }

    @Override
    public final void release() {
        nativeEnhancer.destroy();
        // Clearing the field is what makes matches() return true from now on.
        nativeEnhancer = null;
        filterChain.release();
        outputTexture.destroy();
    }

    @Override
    public final void apply(RenderContext renderContext, BindableSurface target, Texture texture) {
        String rtName = GlUtils.joinClassName(ImageEnhancer.class, new StringBuilder(), " 1");
        // The render context must be a FrameBufferPool. The 1024×1024 size is the size the native
        // enhancer is called with below, whatever the input texture's size.
        FrameBufferPool pool = (FrameBufferPool) renderContext;
        RenderTarget rt = pool.obtain(1024, 1024, rtName);

        this.filterChain.ensureProgram();
        this.filterChain.use();
        this.filterChain.setViewport(0, 0, 1024, 1024);

        this.filterChain.bindTexture("inputImageTexture", texture);
        this.filterChain.draw(rt);
        GLES20.glUseProgram(0);

        // Reads back 1024 × 1024 × 4 = 4,194,304 RGBA bytes; the pooled target is recycled right
        // after because only this copy is used later.
        ByteBuffer byteBuffer = GlUtil.readPixels(rt.getColorAttachment().id(), 1024, 1024);
        pool.recycle(rt);

        long ts = System.currentTimeMillis();
        // array() needs a heap-backed buffer, so readPixels must return one. The result is
        // uploaded as 1024×1024 RGBA below, so it must hold at least 4,194,304 bytes.
        byte[] result = this.nativeEnhancer.enhance(byteBuffer.array(), PixelFormat.RGBA.getId(), 1024, 1024);
        Log.e(tag, Strings.builder("enhance: ").append(System.currentTimeMillis() - ts).toString());
        byteBuffer.clear();
        ByteBuffer resultBuffer = ByteBuffer.allocate(result.length);
        resultBuffer.put(result);
        resultBuffer.flip();

        // True when the texture already exists or initTexture sets it up at 1024×1024; apply()
        // throws only when both fail.
        boolean createTexture = !this.outputTexture.isValid() && !GlUtils.initTexture(this.outputTexture, 1024, 1024) ? false : true;
        if (createTexture) {
            this.outputTexture.bindTexture();
            // A full-image upload replaces the previous call's content in place.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 1024, 1024, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, resultBuffer);
            this.outputTexture.unbindTexture();
            resultBuffer.clear();

            this.filterChain.ensureProgram();
            this.filterChain.use();
            // The second pass scales the 1024×1024 result to the target's own width and height.
            this.filterChain.setViewport(0, 0, target.getWidth(), target.getHeight());
            this.filterChain.bindTexture("inputImageTexture", this.outputTexture);
            this.filterChain.draw(target);
            GLES20.glUseProgram(0);
        } else {
            throw new RuntimeException("???");
        }
    }
}
