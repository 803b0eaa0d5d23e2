/*
 * Video side of a preview controller for one media item. prepare builds a VideoPreviewRenderer and
 * wraps it in a layer sized to the item. renderFrame seeks the renderer to the requested time,
 * draws through the layer onto the given surface and logs the render time in milliseconds. isReady
 * is true only between prepare and release.
 */
package app.preview2;

import android.util.Log;

import geometry.VisibilityArea;

import app.gl2.BindableSurface;
import app.gl2.SurfaceFrameBuffer;
import app.player.VideoPreviewRenderer;

import layer.ShadowGroupLayer;

import media.MediaMetadata;

import render.RenderContext;

import preview.PreviewController;

public final class VideoRenderCallback implements PreviewController.VideoSource {

    public final MediaMetadata mediaItem;

    public ShadowGroupLayer videoPipeline;
    public VideoPreviewRenderer frameRenderer;
    public final VisibilityArea frameBuffer;

    public VideoRenderCallback(MediaMetadata mediaItem) {
        this.mediaItem = mediaItem;
        frameBuffer = new VisibilityArea();
    }

    @Override
    public boolean isReady() {
        return videoPipeline != null;
    }

    @Override
    public void prepare(RenderContext renderContext) {
        // The second argument is the item's pixel count, for example 1920 × 1080 = 2,073,600.
        frameRenderer = new VideoPreviewRenderer(
                mediaItem,
                mediaItem.getWidth() * mediaItem.getHeight(),
                1
        );

        videoPipeline = new ShadowGroupLayer(renderContext, frameRenderer);
        videoPipeline.setSize(mediaItem.getWidth(), mediaItem.getHeight());
    }

    /**
     * Empty because seeking happens inside renderFrame on every call.
     */
    @Override
    public void seekTo(long targetTimeUs) {

    }

    @Override
    public void renderFrame(BindableSurface surface, long targetTimeUs, boolean firstSeek) {
        // firstSeek is ignored; the renderer is always sought with false.
        frameRenderer.seekTo(targetTimeUs, false);
        // The surface must be a SurfaceFrameBuffer, or the cast throws. The viewport is resized on
        // every frame, so surface size changes are followed.
        frameBuffer.setSize(((SurfaceFrameBuffer) surface).width, ((SurfaceFrameBuffer) surface).height);
        long start = System.currentTimeMillis();
        videoPipeline.renderWithTransform(surface, frameBuffer);
        Log.e("CutPreviewPlayer", "Video render cost: " + (System.currentTimeMillis() - start));
    }

    @Override
    public void release() {
        // The renderer reference is dropped together with the pipeline, so isReady turns false and
        // a new prepare is needed before the next renderFrame.
        if (videoPipeline != null) {
            videoPipeline.release();
            videoPipeline = null;
            frameRenderer = null;
        }
    }

}
