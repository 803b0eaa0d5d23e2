/*
 * An image filter whose renderer also applies a mask image, and the mask may be null. maskSource
 * is set after the super constructor runs setLevel, which works because createRenderer runs only
 * later, from ensureInit.
 */
package app.bramevik;

import app.player2.TaskHandler;
import media.MediaMetadata;

public final class MaskedImageFilter extends ImageFileFilter {

    public final MediaMetadata maskSource;

    @Override
    public final AsyncGLRenderer createRenderer() {
        return new MaskedBitmapRenderer(this.glHandler, this.targetSize, this.sizeProvider, this.maskSource);
    }

    public MaskedImageFilter(TaskHandler handler, int i, MediaMetadata source, MediaMetadata mask) {
        super(handler, i, source);
        this.maskSource = mask;
    }
}
