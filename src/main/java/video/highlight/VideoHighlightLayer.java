/*
 * Highlight layer for a video clip: attach creates a GlRenderer for the clip as material and a
 * ShadowGroupLayer view, and seekTo forwards the time to that renderer.
 */
package video.highlight;

import android.util.Log;

import app.bramevik.GlRenderer;

import layer.ShadowGroupLayer;

import media.MediaMetadata;

import render.RenderContext;

public final class VideoHighlightLayer extends BaseMaterialLayer {

    public VideoHighlightLayer(MediaMetadata metadata, long startTime, long endTime) {
        super(metadata, startTime, endTime);
    }

    @Override
    public final void seekTo(long time) {
        // attach must run before seekTo, because material is cast and used here.
        Log.e("VideoMaterialLayer", "ddd: seekTime: " + time + "  false  " + clip.filePath);
        ((GlRenderer) material).seekTo(time, false, true);
    }

    @Override
    public final void attach(RenderContext ch) {
        // The renderer and view are built only on the first attach.
        if (view == null) {
            final GlRenderer renderer = new GlRenderer(clip, clip.width * clip.height, 1, "高光特效素材");
            material = renderer;
            view = new ShadowGroupLayer(ch, renderer);
            view.setName("highlight_video");
        }
    }
}
