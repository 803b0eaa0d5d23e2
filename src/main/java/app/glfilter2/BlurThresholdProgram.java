/*
 * Shader filter that pushes an intensity, a threshold and an integer blur size to its program on
 * each draw. The constructor takes the starting values; initGl resolves the three uniform
 * locations and must precede onDraw, which reads them.
 */
package app.glfilter2;

import android.opengl.GLES20;

import app.filter2.BaseFilter;
import app.filter2.Viewport;

public final class BlurThresholdProgram extends BaseFilter {

    public float intensity;
    public float threshold;
    /**
     * Sent with glUniform1i, so the shader's u_BlurSize must be an integer uniform; the other two
     * go as floats.
     */
    public int blurSize;

    public int intensityLocation;
    public int thresholdLocation;
    public int blurSizeLocation;

    public BlurThresholdProgram(Viewport viewport,
                                float intensity,
                                float threshold,
                                int blurSize) {
        super("blzeitenthres1_fsh.glsl");
        this.intensity = intensity;
        this.threshold = threshold;
        this.blurSize = blurSize;
        setOutputSize(viewport, false);
    }

    @Override
    public final void onDraw() {
        GLES20.glUniform1f(intensityLocation, intensity);
        GLES20.glUniform1f(thresholdLocation, threshold);
        GLES20.glUniform1i(blurSizeLocation, blurSize);
    }

    @Override
    public final void initGl() {
        super.initGl();
        intensityLocation = GLES20.glGetUniformLocation(program, "u_Intensity");
        thresholdLocation = GLES20.glGetUniformLocation(program, "u_Threshold");
        blurSizeLocation = GLES20.glGetUniformLocation(program, "u_BlurSize");
    }
}
