/*
 * Renders one video clip as a Renderer. init builds a texture pool, a decoder over the clip and a
 * filter that draws decoded frames, then seeks to startTime. Each render seeks to startTime plus
 * the timeline time and draws into the given TextureFrame at its full size. release frees the
 * filter and the pool, and init must run before render.
 */
package video;

import clip.ClipMedia;
import app.video3.VideoDecoder;
import filter.VideoFilter;
import frame.Frame;
import frame.TextureFrame;
import geometry.Viewport;
import media.MediaType;
import render.RenderContext;
import render.Renderer;
import texture.TexturePool;

public final class VideoRenderer implements Renderer {
    public VideoFilter filter;
    public VideoDecoder decoder;
    public TexturePool texturePool;
    public final Viewport viewport = new Viewport();
    public final ClipMedia media;
    public final long startTime;

    public VideoRenderer(ClipMedia media, long startTime) {
        // Only video clips are accepted; any other media type fails at construction.
        if (media.type != MediaType.VIDEO) {
            throw new IllegalArgumentException("mmd->" + media);
        }
        this.media = media;
        this.startTime = startTime;
    }

    @Override
    public final void init(RenderContext context, int surfaceWidth, int surfaceHeight) {
        // 100 MB texture pool
        (this.texturePool = new TexturePool()).init(104857600);
        ClipMedia media = this.media;
        int frameWidth = media.width();
        // Buffer size is the pixel count, width times height; for example, 1920 by 1080 gives
        // 2073600.
        int bufferSize = this.media.height() * frameWidth;
        (this.decoder = new VideoDecoder(media, bufferSize)).prepare(true);
        TexturePool pool = this.texturePool;
        VideoDecoder decoder = this.decoder;
        (filter = new VideoFilter(pool, decoder)).setSize(context.width, context.height);
        this.decoder.seekTo(startTime, true);
    }

    @Override
    public final void render(RenderContext context, Frame frame, long time) {
        // Time is relative to the clip: a startTime of 2000 and a time of 500 seek to 2500.
        decoder.seekTo(startTime + time, false);
        Viewport viewport = this.viewport;
        TextureFrame textureFrame = (TextureFrame) frame;
        viewport.set(textureFrame.width(), textureFrame.height());
        filter.draw(textureFrame, this.viewport);
    }

    @Override
    public final void release() {
        VideoFilter filter = this.filter;
        if (filter != null) {
            filter.release();
            this.filter = null;
            // The decoder reference is dropped together with the filter, and only when a filter
            // exists.
            decoder = null;
        }
        TexturePool texturePool = this.texturePool;
        if (texturePool != null) {
            texturePool.release();
            this.texturePool = null;
        }
    }
}
