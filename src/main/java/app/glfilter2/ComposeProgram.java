/*
 * Shader filter that picks its shader at construction from mode, then uploads the viewport size
 * and a sigma value on every draw.
 */
package app.glfilter2;

import android.opengl.GLES20;

import app.filter2.BaseFilter;
import app.filter2.Viewport;

/**
 * @see #mode
 */
public final class ComposeProgram extends BaseFilter {

    /**
     * 1 uses the sobel edge shader, any other value the compose shader.
     */
    public final int mode;
    public float sigma;

    public int sizeLocation;
    public int sigmaLocation;

    public ComposeProgram(Viewport viewport, float sigma, int mode) {
        // Mode 1 passes 1 and the sobel shader; every other mode passes 2 and the compose shader.
        super(mode != 1 ? 2 : 1, mode != 1 ? "compose_zegma_fsh.glsl" : "ps/sobel"
                + "_edge.glsl");
        this.mode = mode;
        this.sigma = sigma;
        // The output-size flag is true only in mode 1.
        setOutputSize(viewport, mode == 1);
    }

    @Override
    public final void onDraw() {
        // Both branches upload the same two uniforms in a different order, so every mode,
        // including 1, sets both size and sigma.
        switch (mode) {
            default:
                GLES20.glUniform2f(sizeLocation, viewportRect.width(), viewportRect.height());
                GLES20.glUniform1f(sigmaLocation, sigma);
                break;
            case 0:
                GLES20.glUniform1f(sigmaLocation, sigma);
                GLES20.glUniform2f(sizeLocation, viewportRect.width(), viewportRect.height());
                break;
        }
    }

    @Override
    public final void initGl() {
        switch (mode) {
            default:
                super.initGl();
                sizeLocation = GLES20.glGetUniformLocation(program, "u_Size");
                // Every mode but 0, the sobel mode 1 included, looks sigma up under the name "d"
                // rather than "u_Sigma".
                sigmaLocation = GLES20.glGetUniformLocation(program, "d");
                break;
            case 0:
                super.initGl();
                sizeLocation = GLES20.glGetUniformLocation(program, "u_Size");
                sigmaLocation = GLES20.glGetUniformLocation(program, "u_Sigma");
                break;
        }
    }
}
