/*
 * Draws preview frames of a blurred video. setCache builds a GlRenderer for the file and a
 * ShadowGroupLayer holding one BokehFilter. render then animates that filter's radius or angle for
 * the requested time, seeks the source and draws into the target. The public fields are written by
 * the setter tasks and read on each render. release drops the layer, and isReady is true only
 * between setCache and release.
 */
package app.blur2;

import app.gl2.BindableSurface;
import app.gl2.SurfaceFrameBuffer;
import app.bramevik.GlRenderer;
import geometry.VisibilityArea;
import blur.BasicBlurSession;
import layer.ShadowGroupLayer;
import media.MediaMetadata;
import render.RenderContext;
import preview2.PreviewController;

public final class AudioStreamHandler implements PreviewController.Renderer {

    public ShadowGroupLayer renderer;
    public MediaMetadata format;
    public GlRenderer source;

    public AudioStreamHandler(MediaMetadata format) {
        this.format = format;
    }

    public long srcStart;
    public long srcEnd;
    public String blurMode;

    public long duration;
    public float intensity;
    public float angle;

    public final VisibilityArea bufferQueue = new VisibilityArea();
    public BokehFilter params;

    @Override
    public void render(BindableSurface target, long timeMs, boolean upscale) {
        BindableSurface current = target;
        // The target is cast to SurfaceFrameBuffer, so any other BindableSurface type throws
        // ClassCastException. render also needs setCache to have run first, or renderer and params
        // are null.
        renderer.setSize((float) ((SurfaceFrameBuffer) current).width, (float) ((SurfaceFrameBuffer) current).height);
        // setup renderer
        BokehFilter tmpParams = params;
        // When the filter's mode is not 9, fadeAlpha scales intensity into the radius and the
        // fixed angle is copied. Mode 9 instead animates the angle and leaves the radius as it is.
        if (tmpParams.mode != 9) {
            float blurRadius = BasicBlurSession.fadeAlpha(srcStart, srcEnd, blurMode, duration, timeMs, intensity);
            tmpParams.radius = blurRadius;
            tmpParams.angle = angle;
        } else {
            float angle = BasicBlurSession.fadeAlpha(srcStart, srcEnd, blurMode, duration, timeMs, this.angle);
            tmpParams.angle = angle;
        }

        // seek source
        source.seekTo(timeMs, false, true);

        // render
        bufferQueue.setSize(((SurfaceFrameBuffer) current).width, ((SurfaceFrameBuffer) current).height);
        renderer.renderWithTransform(current, bufferQueue);
    }

    @Override
    public void setCache(RenderContext target) {
        // The second argument is the display pixel count, for example 1920 × 1080 = 2073600.
        source = new GlRenderer(format, format.getDisplayWidth() * format.getDisplayHeight());

        renderer = new ShadowGroupLayer(target, source);

        // setup renderer
        BokehFilter v2 = new BokehFilter();
        // params refers to the same filter that is added to the layer, so the setter tasks change
        // what the next render draws.
        params = v2;

        renderer.addChild(v2);
    }

    @Override
    public void setListener(PreviewController.Renderer.RenderCallback callback) {
    }

    @Override
    public void seek(long timeMs) {
    }

    @Override
    public void release() {
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
    }

    @Override
    public boolean isReady() {
        return renderer != null;
    }
}
