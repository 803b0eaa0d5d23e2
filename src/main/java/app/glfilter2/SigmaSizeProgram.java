/*
 * Shader filter that sends a sigma value and the viewport's current width and height on each draw.
 * initGl looks up both uniform locations and must run first; output size uses the true flag.
 */
package app.glfilter2;

import android.opengl.GLES20;

import app.filter2.BaseFilter;
import app.filter2.Viewport;

public final class SigmaSizeProgram extends BaseFilter {

    /**
     * Mutable; read at every onDraw.
     */
    public float sigma;

    public int sigmaLocation;
    public int sizeLocation;

    public SigmaSizeProgram(Viewport viewport, float sigma) {
        super("zegma_fsh.glsl");
        this.sigma = sigma;
        setOutputSize(viewport, true);
    }

    @Override
    public final void onDraw() {
        GLES20.glUniform1f(sigmaLocation, sigma);
        GLES20.glUniform2f(sizeLocation, viewportRect.width(), viewportRect.height());
    }

    @Override
    public final void initGl() {
        super.initGl();
        sizeLocation = GLES20.glGetUniformLocation(program, "u_Size");
        sigmaLocation = GLES20.glGetUniformLocation(program, "u_Sigma");
    }
}
