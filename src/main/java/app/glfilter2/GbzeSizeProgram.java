/*
 * Shader filter whose draw uploads only the viewport rectangle's current width and height to
 * u_Size. initGl finds that location and must run first; output size uses the true flag.
 */
package app.glfilter2;

import android.opengl.GLES20;

import app.filter2.BaseFilter;
import app.filter2.Viewport;

public final class GbzeSizeProgram extends BaseFilter {

    public int sizeLocation;

    public GbzeSizeProgram(Viewport viewport) {
        super("gbze_fsh.glsl");
        setOutputSize(viewport, true);
    }

    @Override
    public final void initGl() {
        super.initGl();
        sizeLocation = GLES20.glGetUniformLocation(program, "u_Size");
    }

    @Override
    public final void onDraw() {
        GLES20.glUniform2f(sizeLocation, viewportRect.width(),
                viewportRect.height());
    }
}
