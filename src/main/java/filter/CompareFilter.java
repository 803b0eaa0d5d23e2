/*
 * Blends two textures into a target surface through CompareShaderProgram, with the blend
 * controlled by intensity, which defaults to 0.5. The shader is built lazily on the first renderTo
 * and freed in release. canRender and isOpaque both return false, and drawFrame throws.
 */
package filter;

import android.opengl.GLES20;

import app.gl2.BindableSurface;
import app.gl2.Texture;
import app.bramevik.RenderFilter;

public final class CompareFilter extends RenderFilter {

    /**
     * The value is copied onto the shader on each renderTo, so a change takes effect on the next
     * render.
     */
    public float intensity = 0.5f;
    public CompareShaderProgram compareShader;

    public CompareFilter() {
        super(1);
    }

    @Override
    public final boolean canRender() {
        return false;
    }

    @Override
    public final void renderTo(BindableSurface imageFrameBuffer, Texture sourceTexture, Texture sourceTexture2) {
        // The program is created on first use inside the rendering call, and release clears it, so
        // a later renderTo builds a fresh one.
        if (null == compareShader) {
            compareShader = new CompareShaderProgram();
        }
        compareShader.ensureProgram();

        compareShader.use();

        compareShader.setViewport(0, 0, imageFrameBuffer.getWidth(), imageFrameBuffer.getHeight());
        // CompareShaderProgram.load uploads this field as the "intensity" float uniform.
        compareShader.intensity = intensity;

        compareShader.bindTexture("inputImageTexture", sourceTexture);
        compareShader.bindTexture("inputImageTexture2", sourceTexture2);

        compareShader.draw(imageFrameBuffer);
        // Unbinding the program keeps later GL calls from running with this shader bound.
        GLES20.glUseProgram(0);
    }

    @Override
    public final boolean isOpaque() {
        return false;
    }

    @Override
    public final void setLevel(int i) {
    }

    /**
     * Only renderTo draws: the filter blends the two textures that its group hands it.
     */
    @Override
    public final void drawFrame(BindableSurface surface, boolean flipX, boolean flipY, float opacity) {
        throw new RuntimeException();
    }

    @Override
    public final void release() {
        if (null != compareShader) {
            compareShader.release();
            compareShader = null;
        }
    }
}
