/*
 * Wraps a FilterChain of BaseFilters as an EffectRenderer and runs its result through a
 * FilterGroup holding blendFilter. setReadySemaphore compiles every filter and the group,
 * renderFrame draws the chain for frames inside the effect's time window, prepare frees GL objects
 * while keeping the graph, and release frees everything and empties the chain. Each of these reads
 * chain.outputFilter, so the chain must be built with an output filter before any of them runs.
 */
package app.filter2;

import android.opengl.GLES20;

import app.effect.TemplateStatsLogger;
import app.gpu.filters.CutWidthMaskFilter;
import app.gpu.filters.TwoInputFilter;
import app.gpu.group.FilterGroup;
import app.texture.VertexData;
import blend.BlendFilter;

import com.prilaren.libtemplate.bean.effect.EffectBean;

import effect.api.EffectRenderer;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Objects;
import java.util.concurrent.Semaphore;

public abstract class EffectFilter implements EffectRenderer {
    /**
     * Effect window from setEffect; when endTime is not after startTime, renderFrame treats every
     * time as inside.
     */
    public long startTime;
    public long endTime;
    public Viewport viewport;
    public FilterChain chain;
    /**
     * Last result texture, -1 before the first frame and after release.
     */
    public int textureId;
    public FilterGroup renderer;
    public BlendFilter pixelFilter;
    public CutWidthMaskFilter blendFilter;

    /**
     * Only blendFilter joins the group, so the group pass in renderFrame runs it after the chain.
     */
    public EffectFilter(Viewport viewport) {
        this.viewport = viewport;
        this.chain = new FilterChain();
        this.textureId = -1;
        this.renderer = new FilterGroup();
        // Lazily create the shared instance
        if (TemplateStatsLogger.instance == null) {
            synchronized (TemplateStatsLogger.class) {
                if (TemplateStatsLogger.instance == null) {
                    TemplateStatsLogger.instance = new TemplateStatsLogger();
                }
            }
        }
        this.pixelFilter = new BlendFilter(6);
        this.pixelFilter.setRotation(1, true);
        this.blendFilter = new CutWidthMaskFilter();
        this.blendFilter.setRotation(1, true);
        if (this.blendFilter != null) {
            this.renderer.filters.add(this.blendFilter);
            this.renderer.updateMergedFilters();
        }
    }

    @Override
    public final void setEffect(EffectBean effect) {
        this.startTime = effect.getStartTime();
        this.endTime = effect.getEndTime();
    }

    /**
     * Deletes each filter's program, framebuffer and cached textures, keeping frameIndex, the last
     * input texture; the chains stay in place so setReadySemaphore can rebuild them.
     */
    @Override
    public final void prepare() {
        FilterChain filterChain = this.chain;
        BaseFilter baseFilter = filterChain.outputFilter;
        int i = filterChain.frameIndex;
        GLES20.glDeleteProgram(baseFilter.program);
        baseFilter.program = 0;
        baseFilter.deleteFbo();
        baseFilter.deleteTextures(i);
        for (int i2 = 0; i2 < filterChain.chains.size(); i2++) {
            Iterator<BaseFilter> it = ((LinkedList<BaseFilter>) filterChain.chains.get(i2)).iterator();
            while (it.hasNext()) {
                BaseFilter baseFilter2 = it.next();
                int i4 = filterChain.frameIndex;
                GLES20.glDeleteProgram(baseFilter2.program);
                baseFilter2.program = 0;
                baseFilter2.deleteFbo();
                baseFilter2.deleteTextures(i4);
            }
        }
        FilterGroup group = this.renderer;
        if (group != null) {
            group.releaseProgram();
        }
    }

    /**
     * Compiles the output filter, then every chained filter in order, then initializes the group;
     * needs the GL thread.
     */
    @Override
    public final void setReadySemaphore(Semaphore semaphore) {
        FilterChain filterChain = this.chain;
        filterChain.outputFilter.initGl();
        for (int i = 0; i < filterChain.chains.size(); i++) {
            Iterator<BaseFilter> it = ((LinkedList<BaseFilter>) filterChain.chains.get(i)).iterator();
            while (it.hasNext()) {
                it.next().initGl();
            }
        }
        FilterGroup group = this.renderer;
        if (group != null) {
            group.init();
        }
    }

    @Override
    public final int renderFrame(int inTextureId, long currentTimeUs) {
        // Outside the effect's time range the input passes through unchanged
        if (!((this.endTime > this.startTime && (currentTimeUs < this.startTime || currentTimeUs > this.endTime)) ? false : true)) {
            return inTextureId;
        }
        FilterChain filterChain = this.chain;
        // Kept so deleteTextures in prepare and release spare the caller's texture.
        filterChain.frameIndex = inTextureId;
        // Each extra chain's head reads the incoming texture on input 0.
        for (int i = 0; i < filterChain.extraFilters.size(); i++) {
            ((BaseFilter) filterChain.extraFilters.get(i)).setInput(0, inTextureId);
        }
        for (int i2 = 0; i2 < filterChain.chains.size(); i2++) {
            LinkedList<BaseFilter> linkedList = (LinkedList<BaseFilter>) filterChain.chains.get(i2);
            // Every filter but the last of each chain is drawn, in chain order; processed makes a
            // filter shared by several chains draw once per frame.
            for (int i3 = 0; i3 < linkedList.size() - 1; i3++) {
                if (!filterChain.processed.contains(linkedList.get(i3))) {
                    // false still renders offscreen when the filter has outputs.
                    linkedList.get(i3).drawFrame(false);
                    filterChain.processed.add(linkedList.get(i3));
                }
            }
        }
        // The output filter always renders offscreen, so its framebuffer texture is the chain's
        // result.
        int drawFrame = filterChain.outputFilter.drawFrame(true);
        filterChain.processed.clear();
        this.textureId = drawFrame;
        FilterGroup group = this.renderer;
        if (group != null) {
            TwoInputFilter twoInputFilter = this.pixelFilter;
            if (twoInputFilter != null) {
                // Both two-input filters get the untouched input frame as their second texture;
                // group.draw takes the chain result as the first.
                twoInputFilter.textureId = inTextureId;
                twoInputFilter.ownsTexture = false;
            }
            TwoInputFilter twoInputFilter2 = this.blendFilter;
            if (twoInputFilter2 != null) {
                twoInputFilter2.textureId = inTextureId;
                twoInputFilter2.ownsTexture = false;
            }
            this.textureId = group.draw(drawFrame, VertexData.vertexCoords, VertexData.textureCoords);
        }
        int i4 = this.textureId;
        // A -1 result falls back to the input texture.
        return i4 != -1 ? i4 : inTextureId;
    }

    /**
     * Resizes the group, then, when the size changed, refits every filter's viewportRect; each
     * Viewport field holds a size here, width in left and right, height in top and bottom.
     * computeViewport(1080, 1920, 1080, 1920) gives the full rect 0,0,1080,1920. Framebuffers keep
     * their old size until initGl runs again.
     */
    @Override
    public final void setSize(int outputWidth, int outputHeight) {
        FilterGroup group = this.renderer;
        if (group != null) {
            group.onOutputSizeChanged(outputWidth, outputHeight);
        }
        Viewport viewport = new Viewport();
        viewport.left = outputWidth;
        viewport.top = outputHeight;
        viewport.right = outputWidth;
        viewport.bottom = outputHeight;
        if (viewport == this.viewport) {
            return;
        }
        Viewport viewport2 = this.viewport;
        if (viewport2 == null || outputWidth != viewport2.left || outputHeight != viewport2.top || outputWidth != viewport2.right || outputHeight != viewport2.bottom) {
            this.viewport = viewport;
            FilterChain filterChain = this.chain;
            for (int i = 0; i < filterChain.chains.size(); i++) {
                LinkedList<BaseFilter> linkedList = (LinkedList<BaseFilter>) filterChain.chains.get(i);
                for (int i2 = 0; i2 < linkedList.size(); i2++) {
                    BaseFilter baseFilter = linkedList.get(i2);
                    Objects.requireNonNull(baseFilter);
                    baseFilter.computeViewport(viewport.left, viewport.top, viewport.right, viewport.bottom);
                }
            }
            BaseFilter baseFilter2 = filterChain.outputFilter;
            Objects.requireNonNull(baseFilter2);
            baseFilter2.computeViewport(viewport.left, viewport.top, viewport.right, viewport.bottom);
        }
    }

    /**
     * Releases every filter, empties the chain lists so the graph must be rebuilt before drawing
     * again, destroys the group and deletes the last result texture.
     */
    @Override
    public final void release() {
        FilterChain filterChain = this.chain;
        filterChain.outputFilter.releaseWith(filterChain.frameIndex);
        for (int i = 0; i < filterChain.chains.size(); i++) {
            LinkedList<BaseFilter> linkedList = (LinkedList<BaseFilter>) filterChain.chains.get(i);
            Iterator<BaseFilter> it = linkedList.iterator();
            while (it.hasNext()) {
                it.next().releaseWith(filterChain.frameIndex);
            }
            linkedList.clear();
        }
        filterChain.chains.clear();
        filterChain.extraFilters.clear();
        filterChain.processed.clear();
        FilterGroup group = this.renderer;
        if (group != null) {
            group.destroy();
        }
        int i2 = this.textureId;
        if (i2 != -1) {
            GLES20.glDeleteTextures(1, new int[]{i2}, 0);
            this.textureId = -1;
        }
    }

    @Override
    public final int getTextureId() {
        return 0;
    }
}
