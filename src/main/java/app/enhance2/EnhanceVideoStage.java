/*
 * Export stage that renders each output frame through an enhancement pipeline: a GlRenderer
 * feeding a ShadowGroupLayer that holds a TwoPassRenderer set to sharpness 0.05 and contrast 1.4,
 * followed by an ImageEnhancer built with passCount. init must run before render. It builds the
 * frame buffer pool, renderer and pipeline and seeks to time 0. render seeks to the requested time
 * and draws into the output at its full size, and release frees the pipeline and pool.
 */
package app.enhance2;

import com.prilaren.vavcomposition.export.ExportConfig;

import geometry.VisibilityArea;

import app.enhance3.ImageEnhancer;
import app.gl2.BindableSurface;
import app.gl2.FrameBuffer;
import app.bramevik.GlRenderer;
import app.render.TwoPassRenderer;
import app.speed.update.AppUtils;
import app.videoexport.ExportStage;

import layer.ShadowGroupLayer;

import media.MediaMetadata;

import render.FrameBufferPool;

import geometry.GeometryUtil;

public final class EnhanceVideoStage implements ExportStage {

    public final MediaMetadata config;
    public final String stageName;
    public final int passCount;
    public FrameBufferPool frameBufferPool;
    public GlRenderer enhanceSurface;
    public ShadowGroupLayer enhancePipeline;
    /**
     * Reused on every render call and resized to the current output, so no allocation happens per
     * frame.
     */
    public final VisibilityArea dimensions = new VisibilityArea();

    public EnhanceVideoStage(MediaMetadata config) {
        this.config = config;
        stageName = "Enhance Video";
        passCount = 2;
    }

    @Override
    public void render(ExportConfig config, BindableSurface output, long videoTimeUs) {
        enhanceSurface.seekTo(videoTimeUs, false, true);
        // The output must be a FrameBuffer, or these casts throw.
        dimensions.setSize(
               ((FrameBuffer) output).getWidth(),
               ((FrameBuffer) output).getHeight()
        );
        enhancePipeline.renderWithTransform(((FrameBuffer) output), dimensions);
    }

    @Override
    public void init(ExportConfig config, int concurrentFrames, int frameSize) {
        frameBufferPool = new FrameBufferPool();
        // The pool is capped at 104,857,600 bytes, which is 100 MiB.
        frameBufferPool.setMaxBytes(104857600);

        // The size check only changes the third constructor argument: 1 when it passes, 2
        // otherwise. The second argument is the per-frame size times the number of concurrent
        // frames.
        if (AppUtils.isSupportedVideoSize(this.config.filePath, this.config.fileExtension, this.config.getDisplayWidth(), this.config.getDisplayHeight())) {
            enhanceSurface = new GlRenderer(this.config, frameSize * concurrentFrames, 1, stageName);
        }else {
            enhanceSurface = new GlRenderer(this.config, frameSize * concurrentFrames, 2, stageName);
        }

        enhancePipeline = new ShadowGroupLayer(frameBufferPool, enhanceSurface);
        enhancePipeline.setSize(config.width, config.height);

        TwoPassRenderer twoPassRenderer = new TwoPassRenderer();
        // The filter goes in at index 0 and the ImageEnhancer at index 1, which fixes their order
        // in the group.
        enhancePipeline.insertChild(0, twoPassRenderer);
        // only changed values trigger a refresh of the renderer
        if (!GeometryUtil.floatCompare.equal(twoPassRenderer.firstFilter.sharpness, 0.05f)) {
            twoPassRenderer.firstFilter.sharpness = 0.05f;
            twoPassRenderer.owner.onLayout2();
        }
        if (!GeometryUtil.floatCompare.equal(twoPassRenderer.firstFilter.contrast, 1.4f)) {
            twoPassRenderer.firstFilter.contrast = 1.4f;
            twoPassRenderer.owner.onLayout2();
        }

        ImageEnhancer imageEnhancer = new ImageEnhancer(passCount);
        enhancePipeline.insertChild(0+1, imageEnhancer);
        enhanceSurface.seekTo(0, true, true);
    }

    @Override
    public void release() {
        if (enhancePipeline != null) {
            enhancePipeline.release();
            enhancePipeline = null;
            enhanceSurface = null;
        }

        if (frameBufferPool != null) {
            frameBufferPool.release();
            frameBufferPool = null;
        }
    }

}
