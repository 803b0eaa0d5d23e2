/*
 * Shader filter carrying three float adjustments: saturation, contrast and brightness. The
 * constructor seeds them, and each draw uploads them through locations resolved in initGl.
 */
package app.glfilter2;

import android.opengl.GLES20;

import app.filter2.BaseFilter;
import app.filter2.Viewport;

public final class SaturationContrastProgram extends BaseFilter {

    /**
     * Public and mutable: changes take effect at the next onDraw with no reinitialisation needed.
     */
    public float saturation;
    public float contrast;
    public float brightness;

    public int saturationLocation;
    public int contrastLocation;
    public int brightnessLocation;

    public SaturationContrastProgram(Viewport viewport,
                                     float saturation,
                                     float contrast,
                                     float brightness) {
        super("scb_fsh.glsl");
        this.saturation = saturation;
        this.contrast = contrast;
        this.brightness = brightness;
        setOutputSize(viewport, false);
    }

    @Override
    public final void onDraw() {
        GLES20.glUniform1f(saturationLocation, saturation);
        GLES20.glUniform1f(contrastLocation, contrast);
        GLES20.glUniform1f(brightnessLocation, brightness);
    }

    @Override
    public final void initGl() {
        // The base initGl runs before the lookups below, which read the program field.
        super.initGl();
        saturationLocation = GLES20.glGetUniformLocation(program, "u_Saturation");
        contrastLocation = GLES20.glGetUniformLocation(program, "u_Contrast");
        brightnessLocation = GLES20.glGetUniformLocation(program, "u_Brightness");
    }
}
