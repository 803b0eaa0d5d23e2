/*
 * Renders one blurred clip frame by frame for export. The constructor snapshots the session's
 * times, mode and normalized intensity and angle. init then creates a frame-buffer pool, a
 * GlRenderer for the source and a ShadowGroupLayer with one BokehFilter, configured from the
 * session's parameters and effect id. render maps each export time to source time, animates the
 * filter and draws. init must therefore run before render, and release undoes init.
 */
package app.blur2;

import app.gl2.BindableSurface;
import app.gl2.FrameBuffer;
import app.bramevik.GlRenderer;
import app.videoexport.ExportStage;
import geometry.VisibilityArea;
import blur.BasicBlurSession;
import com.weltetec.garlator.entity.basicblur.BasicBlurConfig;
import com.weltetec.garlator.entity.basicblur.BasicBlurOptionType;
import com.prilaren.vavcomposition.export.ExportConfig;
import layer.ShadowGroupLayer;
import media.MediaMetadata;
import render.FrameBufferPool;

import java.util.Iterator;
import java.util.Map;

/**
 * Export stage for a blurred clip. init builds the layer, render draws each frame, and release
 * frees the layer and pool.
 */
public final class BasicBlurRenderer implements ExportStage {

    public final BasicBlurSession config;
    public final long clipStart;

    public ShadowGroupLayer renderer;
    public FrameBufferPool bufferPool;
    public MediaMetadata format;
    public GlRenderer source;

    public BasicBlurRenderer(long startTime, BasicBlurSession config) {
        this.config = config;
        this.clipStart = startTime;
        // These fields are read on every render but copied only once here, so later changes to
        // those session fields do not reach a stage that is already built.
        format = config.callback;
        srcStart = config.currentTime;
        srcEnd = config.totalTime;
        blurMode = config.getCurrentConfig().getDiscreteParameter(BasicBlurOptionType.mode);
        duration = config.startTime;
        // normalizeParam converts the stored raw value into the value fadeAlpha expects, keyed by
        // effect id and option type. init applies the same conversion when it fills the filter.
        intensity = BasicBlurSession.normalizeParam(config.currentId, BasicBlurOptionType.intensity,
                config.getCurrentConfig().getContinuousParameter(BasicBlurOptionType.intensity));
        angle = BasicBlurSession.normalizeParam(config.currentId, BasicBlurOptionType.angle,
                config.getCurrentConfig().getContinuousParameter(BasicBlurOptionType.angle));
    }

    public long srcStart;
    public long srcEnd;
    public String blurMode;

    public long duration;
    public float intensity;
    public float angle;

    public final VisibilityArea bufferQueue = new VisibilityArea();

    @Override
    public void render(ExportConfig output, BindableSurface target, long timeUs) {
        BindableSurface current = target;
        renderer.setSize(((FrameBuffer) current).getWidth(), ((FrameBuffer) current).getHeight());

        // setup renderer
        BokehFilter tmpParams = params;
        // Mode 9 (set for "spin" in init) animates the angle. Every other mode animates the
        // radius and keeps the angle fixed.
        if (tmpParams.mode != 9) {
            // Example: clipStart 2000000 and timeUs 500000 evaluate the fade at 2500000. The
            // source is seeked to that same time below, so animation and picture stay in step.
            float blurRadius = BasicBlurSession.fadeAlpha(srcStart, srcEnd, blurMode, duration, clipStart + timeUs, intensity);
            tmpParams.radius = blurRadius;
            tmpParams.angle = angle;
        } else {
            float angle = BasicBlurSession.fadeAlpha(srcStart, srcEnd, blurMode, duration, clipStart + timeUs, this.angle);
            tmpParams.angle = angle;
        }

        // seek source
        source.seekTo(clipStart + timeUs, false, true);

        // render
        bufferQueue.setSize(((FrameBuffer) current).getWidth(), ((FrameBuffer) current).getHeight());
        renderer.renderWithTransform(current, bufferQueue);
    }

    public BokehFilter params;

    @Override
    public void init(ExportConfig output, int idx, int trackCount) {
        bufferPool = new FrameBufferPool();
        // Capacity is 100 * 1024 * 1024 = 104857600.
        bufferPool.setCapacity(100 * 1024 * 1024);

        source = new GlRenderer(format, format.getDisplayWidth() * format.getDisplayHeight());

        renderer = new ShadowGroupLayer(bufferPool, source);

        // setup renderer
        params = new BokehFilter();
        BasicBlurConfig c = config.getCurrentConfig();
        // Only intensity, brightness and angle are used; other continuous options fall through the
        // switch untouched. A null iterator skips the loop.
        Iterator<Map.Entry<BasicBlurOptionType, Float>> iterator = c.getContinuousParameterIterator();
        while (iterator != null && iterator.hasNext()) {
            Map.Entry<BasicBlurOptionType, Float> entry = iterator.next();
            switch (entry.getKey()) {
                case intensity:
                    params.radius = BasicBlurSession.normalizeParam(config.currentId,
                            BasicBlurOptionType.intensity, entry.getValue());
                    break;
                case brightness:
                    params.light = BasicBlurSession.normalizeParam(config.currentId,
                            BasicBlurOptionType.brightness, entry.getValue());
                    break;
                case angle:
                    params.angle = BasicBlurSession.normalizeParam(config.currentId,
                            BasicBlurOptionType.angle, entry.getValue());
                    break;
            }
        }
        Iterator<Map.Entry<BasicBlurOptionType, String>> iterator2 = c.getDiscreteParameterIterator();
        while (iterator2 != null && iterator2.hasNext()) {
            Map.Entry<BasicBlurOptionType, String> entry = iterator2.next();
            switch (entry.getKey()) {
                case type:
                    // equals is called on the stored value, so a null string here throws
                    // NullPointerException. Any value other than "max" or "horizontal" sets the
                    // flag to false.
                    params.maxMode = entry.getValue().equals("max");
                    break;
                case direction:
                    params.horizontal = entry.getValue().equals("horizontal");
                    break;
            }
        }
        // An id that is not listed leaves the filter's mode at the BokehFilter default. Only
        // "spin" selects 9, the mode that render treats as an angle animation.
        switch (config.currentId) {
            case "zoom":
                params.setMode(8);
                break;
            case "spin":
                params.setMode(9);
                break;
            case "circular1":
                params.setMode(5);
                break;
            case "circular2":
                params.setMode(11);
                break;
            case "gaussian":
                params.setMode(12);
                break;
            case "octagon":
                params.setMode(1);
                break;
            case "hexagonal":
                params.setMode(0);
                break;
            case "directional":
                params.setMode(7);
                break;
            case "heart":
                params.setMode(2);
                break;
            case "star":
                params.setMode(3);
                break;
            case "minimax":
                params.setMode(10);
                break;
        }

        renderer.addChild(params);
        // The layer is sized to the output here, and it is sized again to each target in render.
        renderer.setSize(output.width, output.height);
    }

    @Override
    public void release() {
        // Each branch sets its fields to null, so a second release does nothing. source is only
        // dropped here, not released.
        if (renderer != null) {
            renderer.release();
            renderer = null;
            source = null;
        }
        if (bufferPool != null) {
            bufferPool.release();
            bufferPool = null;
        }
    }
}
