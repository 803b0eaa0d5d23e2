/*
 * Composes two video sources into one group layer and draws it into the output surface each frame.
 * setCache must run before render, because it builds the group, one GlRenderer and
 * ShadowGroupLayer per source, and the CompareFilter on the second layer. render sizes every layer
 * to the output, then seeks both renderers to the frame time scaled by speedRatio plus each
 * source's own offset. isReady stays true from setCache until release clears the group.
 */
package app.export;

import render.RenderContext;

import app.gl2.BindableSurface;
import app.gl2.SurfaceFrameBuffer;

import app.bramevik.GlRenderer;

import app.render2.RenderNode;

import geometry.VisibilityArea;

import filter.CompareFilter;

import layer.GroupLayer;
import app.bramevik.RenderFilter;
import layer.ShadowGroupLayer;

import media.MediaMetadata;

import preview2.PreviewController;

public final class DualTrackSource implements PreviewController.Renderer {

    public MediaMetadata firstSource;
    public MediaMetadata secondSource;

    public long firstOffset;
    public long secondOffset;

    /**
     * Multiplies the render time before each offset is added; at 1.0 both sources follow the
     * preview clock directly.
     */
    public float speedRatio = 1.0F;

    public GlRenderer firstPipe;
    public GlRenderer secondPipe;

    public ShadowGroupLayer firstOutput;
    public ShadowGroupLayer secondOutput;

    /**
     * Created in setCache; ParamUpdateTask writes its intensity from outside this class.
     */
    public CompareFilter speedState;

    /**
     * Reused for every frame and resized to the output before the group is drawn.
     */
    public final VisibilityArea matrixHolder = new VisibilityArea();

    public GroupLayer player;

    /**
     * The given offset applies to the first source only; the second source starts from zero.
     */
    public DualTrackSource(MediaMetadata firstSource, MediaMetadata secondSource, long offset) {
        this.firstSource = firstSource;
        this.secondSource = secondSource;
        this.firstOffset = offset;
        this.secondOffset = 0L;
    }

    @Override
    public final void render(BindableSurface output, long time, boolean fillMode) {
        RenderNode composer = this.player;

        // The output must be a SurfaceFrameBuffer; any other BindableSurface fails these casts.
        float width = ((SurfaceFrameBuffer) output).width;
        SurfaceFrameBuffer sfb = (SurfaceFrameBuffer) output;
        composer.setSize(width, sfb.height);
        this.firstOutput.setSize(sfb.width, sfb.height);
        this.secondOutput.setSize(sfb.width, sfb.height);
        // Example: time 1000, speedRatio 1.5 and firstOffset 200 give 200 + (long) 1500.0 = 1700;
        // the float product is truncated toward zero.
        this.firstPipe.seekTo(this.firstOffset + (long) ((float) time * speedRatio), false, true);
        this.secondPipe.seekTo(this.secondOffset + (long) ((float) time * speedRatio), false, true);
        this.matrixHolder.setSize(sfb.width, sfb.height);
        composer.renderWithTransform(output, this.matrixHolder);
    }

    @Override
    public final void seek(long time) {

    }

    @Override
    public final void setCache(RenderContext context) {
        this.player = new GroupLayer(context);

        MediaMetadata info = this.firstSource;

        // Pixel count of the source's display size, passed to GlRenderer; a 1280×720 source gives
        // 921600.
        int size = this.firstSource.getDisplayWidth() * this.firstSource.getDisplayHeight();
        this.firstPipe = new GlRenderer(info, size, 1);
        this.firstOutput = new ShadowGroupLayer(context, firstPipe);
        this.player.addChild2(this.firstOutput);
        info = this.secondSource;
        size = this.secondSource.getDisplayWidth() * this.secondSource.getDisplayHeight();
        this.secondPipe = new GlRenderer(info, size, 1);
        this.secondOutput = new ShadowGroupLayer(context, this.secondPipe);
        this.player.addChild2(this.secondOutput);

        this.speedState = new CompareFilter();

        // Replace any filter already set on the second layer
        ShadowGroupLayer target = this.secondOutput;
        // The old filter is detached before it is released and then cleared, so the layer never
        // holds a released filter.
        RenderFilter previous = target.contentLayer;
        if (previous != null) {
            previous.detach();
            target.contentLayer.release();
            target.contentLayer = null;
        }
        this.speedState.attach(target);
        target.contentLayer = this.speedState;
        // Invalidating makes the layer redraw with the newly attached filter.
        target.invalidate();
    }

    @Override
    public final void setListener(PreviewController.Renderer.RenderCallback callback) {
    }

    @Override
    public final void release() {
        // Clearing the field makes a second release a no-op and makes isReady return false.
        RenderNode player = this.player;
        if (player != null) {
            player.release();
            this.player = null;
        }
    }

    @Override
    public final boolean isReady() {
        return this.player != null;
    }
}
