/*
 * Shows an image file through a BitmapRenderer. It takes content size from the MediaMetadata
 * display dimensions and maps the level given to setLevel onto a decode size.
 */
package app.bramevik;

import java.util.Objects;

import app.player2.TaskHandler;
import app.helper.AppHelper;
import media.MediaMetadata;
import app.render2.Renderable;

public class ImageFileFilter extends AsyncTextureFilter {

    public final MediaMetadata sizeProvider;

    @Override
    public AsyncGLRenderer createRenderer() {
        return new BitmapRenderer(this.glHandler, this.targetSize, this.sizeProvider);
    }

    @Override
    public final int getContentHeight() {
        return this.sizeProvider.getDisplayHeight();
    }

    @Override
    public final int getContentWidth() {
        return this.sizeProvider.getDisplayWidth();
    }

    public ImageFileFilter(TaskHandler handler, int i, MediaMetadata source) {
        super(handler);
        Objects.requireNonNull(source, "???");
        this.sizeProvider = source;
        setLevel(i);
    }

    @Override
    public final void setLevel(int i) {
        // Only a new input level recomputes targetSize. An existing renderer is updated, and the
        // owner's cache invalidated, only when the clamped size differs from what it already
        // requested; before a renderer exists, createRenderer passes targetSize.
        if (this.inputLevel != i) {
            this.inputLevel = i;
            this.targetSize = AppHelper.closestSize(i);
            // Never decode more pixels than the source has.
            this.targetSize = Math.min(this.targetSize, this.sizeProvider.width * this.sizeProvider.height);
            AsyncGLRenderer renderer = this.renderer;
            if (renderer != null && renderer.requestedLevel != this.targetSize) {
                renderer.setLevel(this.targetSize);
                Renderable renderable = this.owner;
                if (renderable != null) {
                    renderable.invalidateCache();
                }
            }
        }
    }

    @Override
    public final boolean isOpaque() {
        return true;
    }
}
