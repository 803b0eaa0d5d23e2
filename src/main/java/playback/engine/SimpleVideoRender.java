/*
 * Export stage that renders one video source into each output frame. init must run first: it makes
 * a 100 MiB pool and a GlRenderer at full display resolution, wraps the renderer in a layer sized
 * to the export, starts decoding at startTime and waits 500 ms. render seeks to startTime plus the
 * frame time and draws into the destination frame buffer. release frees the layer and then the
 * pool.
 */
package playback.engine;

import android.util.Log;

import com.prilaren.vavcomposition.export.ExportConfig;

import app.bramevik.GlRenderer;
import geometry.VisibilityArea;
import app.gl2.BindableSurface;
import app.gl2.FrameBuffer;
import layer.ShadowGroupLayer;
import media.MediaMetadata;
import media.MediaType;
import render.FrameBufferPool;
import app.videoexport.ExportStage;

// 单层视频渲染，支持设置视频offset
public final class SimpleVideoRender implements ExportStage {

    public final VisibilityArea viewport = new VisibilityArea();

    public ShadowGroupLayer renderer;
    public GlRenderer videoSource;
    public FrameBufferPool textureCache;
    public boolean hardwareDecode;
    public boolean looping;
    // Set when the renderer feeds an export rather than the preview.
    public boolean forExport;

    public final long startTime;
    public final MediaMetadata mediaInfo;
    public int mode;

    public int offset = 0;

    public String cachePath;

    /**
     * This constructor fixes mode at 3, sets looping to true and stores rotation in offset. The
     * other constructor keeps looping false and offset 0 and takes mode and cachePath from its
     * arguments. Both reject null or non-video metadata.
     */
    public SimpleVideoRender(MediaMetadata mmd, long pos, int rotation) {
        if (mmd == null || mmd.mediaType != MediaType.VIDEO) throw new IllegalArgumentException("mmd->" + mmd);
        mediaInfo = mmd;
        startTime = pos;
        mode = 3;
        looping = true;
        this.offset = rotation;
    }

    public SimpleVideoRender(MediaMetadata mmd, long pos, int mode, String cachePath) {
        if (mmd == null || mmd.mediaType != MediaType.VIDEO) throw new IllegalArgumentException("mmd->" + mmd);
        mediaInfo = mmd;
        startTime = pos;
        this.mode = mode;
        this.cachePath = cachePath;
    }

    @Override
    public void render(ExportConfig export, BindableSurface dstSurface, long timeUs) {
        Log.e("SimpleVRender", "start  render: ");
        // 计算时间戳
        videoSource.seekTo(startTime + timeUs, false, true);

        // The destination must be a FrameBuffer, and the viewport is resized to it on every frame.
        FrameBuffer frameBuffer = (FrameBuffer) dstSurface;
        viewport.setSize(frameBuffer.getWidth(), frameBuffer.getHeight());
        renderer.renderWithTransform(frameBuffer, viewport);
        Log.e("SimpleVRender", "end  render: ");
    }

    @Override
    public void init(ExportConfig export, int dstWidth, int dstHeight) {
        // 内存占用概算100M + 创建gl纹理
        textureCache = new FrameBufferPool();
        textureCache.setCapacity(100 * 1024 * 1024);

        // No downscaling happens here, unlike the preview: a 1920x1080 source allows 2,073,600
        // pixels.
        int maxPixels = mediaInfo.getDisplayWidth() * mediaInfo.getDisplayHeight();
        // 创建视频播放器
        videoSource = new GlRenderer(mediaInfo, maxPixels, mode, hardwareDecode, cachePath);
        // looping is passed to setFlipped and offset to setRotation, so the first constructor's
        // values take effect here.
        videoSource.setFlipped(looping);
        videoSource.setRotation(offset);
        // 创建最基层的renderer
        renderer = new ShadowGroupLayer(textureCache, videoSource);
        renderer.setSize(export.width, export.height);
        // 发起解码
        videoSource.seekTo(startTime, true, true);

        //让他等一会
        try {
            // This is a fixed 500 ms wait after the first seek. An interruption is only printed,
            // and init returns normally.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        // videoSource is cleared along with the layer that wraps it, and the pool is cleared only
        // after the layer is released.
        if (renderer != null) {
            renderer.release();
            renderer = null;
            videoSource = null;
        }
        if (textureCache != null) {
            textureCache.clear();
            textureCache = null;
        }
    }
}
