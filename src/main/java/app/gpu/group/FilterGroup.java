/*
 * Chains filters so that each one's output texture feeds the next. updateMergedFilters flattens
 * nested groups into one list. onOutputSizeChanged then gives every merged filter its own frame
 * buffer texture at the output size. draw walks the merged list, binding frame buffer i for filter
 * i and passing frameTextures[i] on. filters is the list that init, sizing and teardown go
 * through, while mergedFilters is the drawing order; every call needs the GL thread.
 */
package app.gpu.group;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import glfilter.BaseFilter;

/**
 * Runs filters one after another: each draws the previous output into its own frame buffer
 * texture, and draw returns the last one. Nested groups are flattened by updateMergedFilters.
 */
public class FilterGroup extends BaseFilter {
    /**
     * Holds the direct children, nested groups included. mergedFilters holds only non-group
     * filters in depth-first order, so [A, group(B, C), D] becomes [A, B, C, D].
     */
    public final List<BaseFilter> filters = new ArrayList<>();
    public final List<BaseFilter> mergedFilters = new ArrayList<>();
    /**
     * Parallel to mergedFilters, with one entry per merged filter. It is null until sized and
     * again after release, which draw reads as not ready.
     */
    public int[] frameBuffers;
    public int[] frameTextures;

    public FilterGroup() {
        super(null);
    }

    /**
     * Must be called before sizing: onOutputSizeChanged counts mergedFilters to decide how many
     * buffers to make, and draw indexes both arrays by merged position.
     */
    public final void updateMergedFilters() {
        mergedFilters.clear();
        for (BaseFilter filter : filters) {
            if (filter instanceof FilterGroup) {
                FilterGroup group = (FilterGroup) filter;
                group.updateMergedFilters();
                mergedFilters.addAll(group.mergedFilters);
            } else {
                mergedFilters.add(filter);
            }
        }
    }

    @Override
    public void onInit() {
        for (BaseFilter filter : filters) {
            filter.init();
        }
    }

    /** The group has no program of its own: it is ready once its filters are built. */
    @Override
    public int render(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        return draw(textureId, vertexBuffer, textureBuffer);
    }

    /** Returns the texture of the last filter, or -1 before the group has a size. */
    public final int draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        if (frameBuffers == null || mergedFilters.isEmpty()) {
            return -1;
        }
        int[] previous = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previous, 0);
        int input = textureId;
        for (int i = 0; i < mergedFilters.size(); i++) {
            BaseFilter filter = mergedFilters.get(i);
            // Each merged filter gets an init call before it draws, including filters inside
            // nested groups, which onInit reaches only through their group.
            filter.init();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            // Cleared to transparent black so nothing from the previous frame remains where the
            // filter doesn't draw.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            filter.render(input, vertexBuffer, textureBuffer);
            // With three merged filters, input T goes through fb0, fb1 and fb2, and the result is
            // frameTextures[2]. The first filter reads T, and each later one reads its
            // predecessor's texture.
            input = frameTextures[i];
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previous[0]);
        return input;
    }

    /** Sizes every filter and makes one frame buffer texture each at the output size. */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        // Skipped when buffers exist at the same size; the first call, or one after the buffers
        // were released, always rebuilds.
        if (frameBuffers != null && width == outputWidth && height == outputHeight) {
            return;
        }
        super.onOutputSizeChanged(width, height);
        releaseFrameBuffers();
        // Only direct children are sized here; a nested group sizes its own filters through this
        // same override.
        for (BaseFilter filter : filters) {
            filter.onOutputSizeChanged(width, height);
        }
        int count = mergedFilters.size();
        frameBuffers = new int[count];
        frameTextures = new int[count];
        GLES20.glGenFramebuffers(count, frameBuffers, 0);
        GLES20.glGenTextures(count, frameTextures, 0);
        for (int i = 0; i < count; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTextures[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameTextures[i], 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** Deletes the filters' programs and the frame buffers; init and a size build them again. */
    public final void releaseProgram() {
        for (BaseFilter filter : filters) {
            filter.destroy();
        }
        releaseFrameBuffers();
        // Unlike onDestroyed, this doesn't call release on the filters, and clearing initialized
        // lets init run again.
        initialized = false;
    }

    @Override
    public void onDestroyed() {
        for (BaseFilter filter : filters) {
            filter.destroy();
            filter.release();
        }
        releaseFrameBuffers();
    }

    private void releaseFrameBuffers() {
        if (frameTextures != null) {
            GLES20.glDeleteTextures(frameTextures.length, frameTextures, 0);
            frameTextures = null;
        }
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
            frameBuffers = null;
        }
    }
}
