/*
 * Renders frames of one video file into export surfaces, offset by startTime: init builds a
 * private frame buffer pool, a frame source and a layer sized to the export, render seeks and
 * draws each frame, and release frees the layer and pool.
 */
package media.video;

import app.gl2.BindableSurface;
import app.gl2.FrameBuffer;
import com.prilaren.vavcomposition.export.ExportConfig;
import app.media.transcode.TrackRenderer;
import app.player.VideoPreviewRenderer;
import render.FrameBufferPool;
import layer.ShadowGroupLayer;
import media.MediaType;
import media.MediaMetadata;
import geometry.VisibilityArea;

public final class VideoFrameInput implements TrackRenderer {
    public final MediaMetadata media;
    public final long startTime;
    public ShadowGroupLayer renderer;
    public final VisibilityArea tmpBuffer = new VisibilityArea();
    public VideoPreviewRenderer frameSource;
    public FrameBufferPool bufferPool;


    public VideoFrameInput(MediaMetadata media, long startTime) {
        if (media.mediaType != MediaType.VIDEO)
            throw new IllegalArgumentException("mmd->" + media);
        this.media = media;
        this.startTime = startTime;
    }

    @Override
    public void init(ExportConfig param, int i, int j) {
        bufferPool = new FrameBufferPool();
        // 100 * 1024 * 1024 = 104,857,600 bytes.
        bufferPool.setCapacity(100 * 1024 * 1024);

        frameSource = new VideoPreviewRenderer(media,
                (media.width * media.height)
                , 1
        );

        renderer = new ShadowGroupLayer(bufferPool, frameSource);
        renderer.setSize(param.width, param.height);

        frameSource.seekTo(startTime, true);
    }

    @Override
    public void render(ExportConfig config, BindableSurface surface, long timeUs) {
        // timeUs counts from startTime: startTime 2,000,000 and timeUs 500,000 seek to 2,500,000.
        frameSource.seekTo(startTime + timeUs, false);
        // The reused area is resized to each surface, which must be a FrameBuffer for the casts to
        // hold.
        tmpBuffer.setSize(
                ((FrameBuffer) surface).getWidth(),
                ((FrameBuffer) surface).getHeight());
        renderer.renderWithTransform(((FrameBuffer) surface), tmpBuffer);
    }

    @Override
    public void release() {
        // The layer is released before the pool it was built on.
        if (renderer != null) {
            renderer.release();
            renderer = null;
            frameSource = null;
        }
        if (bufferPool != null) {
            bufferPool.release();
            bufferPool = null;
        }
    }
}
