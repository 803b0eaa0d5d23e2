/*
 * Supplies video frames to PreviewController. setCache builds a GlRenderer pipeline over the media
 * and wraps it in a ShadowGroupLayer sized to the display size. render seeks that pipeline to the
 * requested time, resizes the visibility area to the target surface and draws the layer into it.
 * release frees the layer and drops both references, so isReady holds only between setCache and
 * release, and render needs setCache to have run first.
 */
package app.videoconvert;

import android.util.Log;

import app.common.CallbackDispatcher;
import app.gl2.BindableSurface;
import app.gl2.SurfaceFrameBuffer;
import app.bramevik.GlRenderer;
import app.bramevik.RendererListener;
import render.RenderContext;
import app.speed.update.AppUtils;
import geometry.VisibilityArea;
import layer.ShadowGroupLayer;
import media.MediaMetadata;
import preview2.PreviewController;

public final class ConvertDecodeSource implements PreviewController.Renderer {

	public GlRenderer pipeline;
	public ShadowGroupLayer decoder;
	public final MediaMetadata src;
	public final VisibilityArea frameQueue;
	
	@Override
	public void seek(long tUs) {
	}
	
	@Override
	public void render(BindableSurface rt, long tUs, boolean flip) {
		Log.e("VideoConvertPlayer", "=====cccccccc:  setTargetTimeUs: timeS : " + tUs);
		pipeline.seekTo(tUs, false, true);
		// The target must be a SurfaceFrameBuffer; any other surface type throws
		// ClassCastException here.
		frameQueue.setSize(((SurfaceFrameBuffer) rt).width, ((SurfaceFrameBuffer) rt).height);
		decoder.render(rt, frameQueue);
	}
	
	@Override
	public void release() {
		if (decoder != null) {
			decoder.release();
			decoder = null;
			pipeline = null;
		}
	}
	
	@Override
	public boolean isReady() {
		return decoder != null;
	}
	
	@Override
	public void setCache(RenderContext rc) {
		// Supported sizes pass 1 as the third argument and others pass 2; the second argument is
		// the display pixel count, e.g. 1920x1080 gives 2073600.
		if (AppUtils.isSupportedVideoSize(src.filePath, src.fileExtension, src.getDisplayWidth(), src.getDisplayHeight())) {
			pipeline = new GlRenderer(src, src.getDisplayWidth() * src.getDisplayHeight(), 1, true, "格式转换播放器");
		}
		else {
			pipeline = new GlRenderer(src, src.getDisplayWidth() * src.getDisplayHeight(), 2, true, "格式转换播放器");
		}
		pipeline.listener = CallbackDispatcher.INSTANCE_PLAYER_RESET;
		// The listener is attached only when the pipeline created a decoder.
		if (pipeline.decoder != null) {
			pipeline.decoder.listener = new RendererListener(pipeline);
		}
		decoder = new ShadowGroupLayer(rc, pipeline);
		decoder.setSize(src.getDisplayWidth(), src.getDisplayHeight());
	}
	
	@Override
	public void setListener(PreviewController.Renderer.RenderCallback callback) {
	}

	public ConvertDecodeSource(MediaMetadata src) {
		this.src = src;
		frameQueue = new VisibilityArea();
	}
}
