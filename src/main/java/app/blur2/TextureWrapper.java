/*
 * Adapts a bare GL texture id to the Texture interface so it can be bound through the pipeline.
 * Only id and getTarget return real data, and the target is always GL_TEXTURE_2D.
 */
package app.blur2;

import android.opengl.GLES20;

import app.gl2.RenderTarget;
import app.gl2.Texture;
import geom.Size;

public final class TextureWrapper implements Texture {
    private final int textureId;

    public TextureWrapper(int textureId) {
        this.textureId = textureId;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public Size size() {
        return null;
    }

    @Override
    public int getWidth() {
        // throw null raises a NullPointerException, so callers of this wrapper must not ask for
        // its dimensions.
        throw null;
    }

    @Override
    public int getHeight() {
        throw null;
    }

    @Override
    public int getTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    @Override
    public int getFormat() {
        return 0;
    }

    @Override
    public int id() {
        return textureId;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void attach(RenderTarget to) {

    }

    @Override
    public RenderTarget getAttached() {
        return null;
    }
}
