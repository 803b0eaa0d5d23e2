/*
 * Draws a texture into a target surface through up to two filters. An AdjustFilter pass runs only
 * when it has changes, and an AntiAliasedFilter pass always writes the final image. Intermediate
 * images go into framebuffers taken from the render context, which must be a FrameBufferPool, and
 * both buffers are returned at the end.
 */
package app.render;

import android.opengl.GLES20;
import android.util.Log;

import app.filter.AdjustFilter;
import render.FrameBufferPool;
import render.RenderContext;
import app.gl.filter2.AntiAliasedFilter;
import app.gl2.BindableSurface;
import app.gl2.RenderTarget;
import app.gl2.Texture;
import app.rule.ProcessingRule;
import util.GlUtils;

public final class TwoPassRenderer extends ProcessingRule {
    public final AdjustFilter firstFilter;
    public final AntiAliasedFilter secondFilter;

    public TwoPassRenderer() {
        firstFilter = new AdjustFilter();
        secondFilter = new AntiAliasedFilter();
    }

    @Override
    public final boolean matches() {
        // Returns true, and logs it, when the adjust filter has nothing to change.
        boolean ignore = !firstFilter.hasChanges();
        Log.e(tag, "ignore: " + ignore);
        return ignore;
    }

    @Override
    public final void release() {
        secondFilter.release();
        firstFilter.release();
    }

    @Override
    public final void apply(RenderContext rc, BindableSurface target, Texture texture) {
        int width = target.getWidth();
        int height = target.getHeight();
        String name1 = GlUtils.joinClassName(getClass(), new StringBuilder(), " onRender Temporary1");
        FrameBufferPool pool = (FrameBufferPool) rc;
        // Both buffers are taken at the target size even when the first pass is skipped.
        RenderTarget t1 = pool.obtain(
                width,
                height,
                name1
        );

        RenderTarget t2 = pool.obtain(
                width,
                height,
                GlUtils.joinClassName(getClass(), new StringBuilder(), " onRender Temporary2")
        );

        if (firstFilter.hasChanges()) {
            firstFilter.ensureProgram();
            firstFilter.use();
            firstFilter.setViewport(0, 0, width, height);
            firstFilter.bindTexture("inputImageTexture", texture);
            firstFilter.draw(t2);
            GLES20.glUseProgram(0);
            // the first pass output becomes the input of the second pass
            texture = t2.getColorAttachment();
            RenderTarget swap = t1;
            t1 = t2;
            // After the swap, t1 holds the first-pass image that the second pass reads.
            t2 = swap;
        }
        secondFilter.ensureProgram();
        secondFilter.use();
        secondFilter.setViewport(0, 0, target.getWidth(), target.getHeight());
        secondFilter.bindTexture("inputImageTexture", texture);
        secondFilter.draw(target);
        GLES20.glUseProgram(0);

        // The buffers go back only after the second draw, since t1's texture is its input until
        // then.
        pool.recycle(t1);
        pool.recycle(t2);
    }
}
