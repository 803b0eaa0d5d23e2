/*
 * Fills the whole surface with one solid color instead of drawing a texture, so setLevel and
 * release have nothing to do.
 */
package app.bramevik;

import android.graphics.Color;
import android.opengl.GLES20;

import app.gl2.BindableSurface;
import app.gl2.Texture;

public final class ColorFillFilter extends RenderFilter {

    public int color = Color.BLACK;

    public float alpha = 1.0f;

    public ColorFillFilter() {
        super(0);
    }

    @Override
    public final void renderTo(BindableSurface surface, Texture source, Texture target) {
        throw new RuntimeException();
    }

    @Override
    public final void setLevel(int i) {
    }

    @Override
    public final void drawFrame(BindableSurface surface, boolean flipX, boolean flipY, float opacity) {
        surface.bind();
        // Channels are scaled to 0..1 and premultiplied by alpha. For example, red 255 with alpha
        // 0.5 clears to (0.5, 0, 0, 0.5).
        GLES20.glClearColor(((float) Color.red(this.color)) / 255.0f * this.alpha, ((float) Color.green(this.color)) / 255.0f * this.alpha, ((float) Color.blue(this.color)) / 255.0f * this.alpha, this.alpha);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        surface.unbind();
    }

    @Override
    public final boolean isOpaque() {
        return true;
    }

    @Override
    public final void release() {
    }
}
