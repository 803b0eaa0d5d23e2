/*
 * Highlight layer for an image: attach builds an ImageFileFilter from effectData, the clip's pixel
 * count and the clip, stores it as material, and wraps it in a ShadowGroupLayer that has
 * keepAspect applied.
 */
package video.highlight;

import app.bramevik.ImageFileFilter;

import app.player2.TaskHandler;

import layer.ShadowGroupLayer;

import media.MediaMetadata;

import render.RenderContext;

public final class ImageHighlightLayer extends BaseMaterialLayer {

    public TaskHandler effectData;
    public boolean keepAspect;

    public ImageHighlightLayer(MediaMetadata metadata, long startTime, long endTime, TaskHandler effectData, boolean keepAspect) {
        super(metadata, startTime, endTime);
        this.effectData = effectData;
        this.keepAspect = keepAspect;
    }

    @Override
    public final void seekTo(long time) {

    }

    @Override
    public final void attach(RenderContext ch) {
        // The null check makes attach build the view and material only once; later calls keep the
        // first RenderContext.
        if (view == null) {
            final ImageFileFilter filter = new ImageFileFilter(effectData, clip.width * clip.height, clip);
            material = filter;
            view = new ShadowGroupLayer(ch, filter);
            view.setKeepAspect(keepAspect);
            view.setName("highlight_image");
        }
    }
}
