/*
 * Export stage that renders one video clip into the frames an exporter supplies. The constructor
 * rejects null or non-video metadata. init must run before render: it creates a frame pool, a
 * GlRenderer and a ShadowGroupLayer, then seeks to the clip start. render seeks to the start
 * offset plus the export time and draws the layer, and release frees the layer and the pool.
 */
package app.export;

import android.util.Log;

import render.FrameBufferPool;

import app.gl2.BindableSurface;
import app.gl2.FrameBuffer;

import app.bramevik.GlRenderer;

import app.videoexport.ExportStage;

import geometry.VisibilityArea;

import com.prilaren.vavcomposition.export.ExportConfig;

import layer.ShadowGroupLayer;

import media.MediaMetadata;
import media.MediaType;

public final class VideoExportRenderer implements ExportStage {

    public final MediaMetadata mediaInfo;

    public final long startOffset;
    /**
     * The constructor sets this to 2, and init passes it to setRotation.
     */
    public int encodeMode = 0;
    /**
     * -1 means unset; init then uses width × height, so 1920×1080 gives 2073600. A value set
     * before init is kept.
     */
    public int frameSize = -1;

    public FrameBufferPool memoryPool;

    public GlRenderer encoder;
    public ShadowGroupLayer pipeline;
    public String outputPath;

    public final VisibilityArea viewport = new VisibilityArea();

    public VideoExportRenderer(MediaMetadata mediaInfo, long startOffset, String outputPath) {
        if (mediaInfo == null || mediaInfo.mediaType != MediaType.VIDEO) {
            throw new IllegalArgumentException("mmd->" + mediaInfo);
        }
        this.mediaInfo = mediaInfo;
        this.startOffset = startOffset;
        this.encodeMode = 2;
        this.outputPath = outputPath;
    }

    @Override
    public final void init(ExportConfig config, int width, int height) {

        this.memoryPool = new FrameBufferPool();
        // Capacity is 100 × 1048576 = 104857600.
        this.memoryPool.setCapacity(100 * 1048576);

        if (this.frameSize == -1) {
            this.frameSize = width * height;
        }

        this.encoder = new GlRenderer(this.mediaInfo, this.frameSize, 3, false, this.outputPath);

        this.encoder.setFlipped(true);

        this.encoder.setRotation(encodeMode);

        this.pipeline = new ShadowGroupLayer(this.memoryPool, this.encoder);
        // The layer takes its size from the config, whereas frameSize comes from the width and
        // height arguments.
        this.pipeline.setSize(config.width, config.height);

        // Positions the renderer at the clip start before the first render call.
        this.encoder.seekTo(startOffset, true, true);
    }

    @Override
    public final void render(ExportConfig config, BindableSurface outputSurface, long time) {
        Log.e("SimpleVRender", "start  render: ");
        // Time is relative to the export, so startOffset 5000 and time 40 seek to 5040.
        this.encoder.seekTo(startOffset + time, false, true);

        // The surface must be a FrameBuffer, and the viewport follows its size on every call.
        FrameBuffer frame = (FrameBuffer) outputSurface;
        viewport.setSize(frame.getWidth(), frame.getHeight());
        this.pipeline.renderWithTransform(frame, viewport);
        Log.e("SimpleVRender", "end  render: ");
    }

    @Override
    public final void release() {
        if (this.pipeline != null) {
            this.pipeline.release();
            this.pipeline = null;
            // The encoder is only dereferenced here, not released on its own; the null check makes
            // repeated release calls harmless.
            this.encoder = null;
        }

        if (this.memoryPool != null) {
            this.memoryPool.release();
            this.memoryPool = null;
        }
    }
}
