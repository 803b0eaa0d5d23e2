/*
 * Renders one video file into the preview surface. setCache builds a frame source and a layer at
 * the file's display size, render seeks the source and draws the layer over the surface's full
 * area, and release drops both. isReady is true only between setCache and release; setListener and
 * seek do nothing.
 */
package render.export;

import app.gl2.BindableSurface;
import app.gl2.SurfaceFrameBuffer;
import app.bramevik.GlRenderer;

import geometry.VisibilityArea;

import render.RenderContext;

import layer.ShadowGroupLayer;

import media.MediaMetadata;

import preview2.PreviewController;

public final class VideoSourcePlayer implements PreviewController.Renderer {
    public MediaMetadata player;
    public ShadowGroupLayer layer;
    public long startOffset;
    public final VisibilityArea target = new VisibilityArea();
    public GlRenderer frameSource;

    public VideoSourcePlayer(MediaMetadata player, long startOffset) {
        this.player = player;
        this.startOffset = startOffset;
    }

    @Override
    public void render(BindableSurface surface, long timeUs, boolean clear) {
        // The source is positioned at startOffset plus the preview time, e.g. startOffset
        // 2,000,000 and timeUs 500,000 give 2,500,000.
        frameSource.seekTo(startOffset + timeUs, false, true);
        // The casts mean render needs a SurfaceFrameBuffer, and the target area is resized to it
        // on every call.
        target.setSize(((SurfaceFrameBuffer) surface).width, ((SurfaceFrameBuffer) surface).height);
        layer.render(surface, target);
    }

    @Override
    public void setCache(RenderContext gpuContext) {
        frameSource = new GlRenderer(player, player.getDisplayWidth() * player.getDisplayHeight(), 1);
        layer = new ShadowGroupLayer(gpuContext, frameSource);
        layer.setSize(player.getDisplayWidth(), player.getDisplayHeight());
    }

    @Override
    public void release() {
        if (layer != null) {
            layer.release();
            layer = null;
            frameSource = null;
        }
    }

    @Override
    public boolean isReady() {
        return layer != null;
    }

    @Override
    public void setListener(PreviewController.Renderer.RenderCallback listener) {
    }

    @Override
    public void seek(long time) {
    }
}
