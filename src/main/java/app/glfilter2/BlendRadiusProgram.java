/*
 * Shader filter that uploads a radius and a blend coefficient as float uniforms on every draw. It
 * uses uniform locations looked up in initGl, so initGl must run before onDraw.
 */
package app.glfilter2;

import android.opengl.GLES20;

import app.filter2.BaseFilter;
import app.filter2.Viewport;

public final class BlendRadiusProgram extends BaseFilter {

    /**
     * Public and mutable; each onDraw sends whatever values these hold at that moment.
     */
    public float blendCoeff = -4;
    public float radius = 1;

    public int radiusLocation;
    public int blendCoeffLocation;

    public BlendRadiusProgram(Viewport viewport) {
        super("coeffdius_fsh.glsl");
        setOutputSize(viewport, false);
    }

    @Override
    public final void onDraw() {
        GLES20.glUniform1f(radiusLocation, radius);
        GLES20.glUniform1f(blendCoeffLocation, blendCoeff);
    }

    @Override
    public final void initGl() {
        super.initGl();
        radiusLocation = GLES20.glGetUniformLocation(program, "u_Radius");
        blendCoeffLocation = GLES20.glGetUniformLocation(program, "u_BlendCoeff");
    }
}
