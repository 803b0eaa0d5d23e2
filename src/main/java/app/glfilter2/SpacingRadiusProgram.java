/*
 * Shader filter that uploads a radius, a spacing and the viewport's current width and height on
 * each draw. It uses three uniform locations looked up in initGl, which must run before onDraw.
 */
package app.glfilter2;

import android.opengl.GLES20;

import app.filter2.BaseFilter;
import app.filter2.Viewport;

public final class SpacingRadiusProgram extends BaseFilter {

    /**
     * Defaults 1 and 2 apply until callers change these public fields; the constructor takes no
     * values.
     */
    public float radius = 1;
    public float spacing = 2;

    public int radiusLocation;
    public int spacingLocation;
    public int sizeLocation;

    public SpacingRadiusProgram(Viewport viewport) {
        super("zediuspacing_fsh.glsl");
        setOutputSize(viewport, false);
    }

    @Override
    public final void onDraw() {
        GLES20.glUniform1f(radiusLocation, radius);
        GLES20.glUniform1f(spacingLocation, spacing);
        GLES20.glUniform2f(sizeLocation, viewportRect.width(), viewportRect.height());
    }

    @Override
    public final void initGl() {
        super.initGl();
        sizeLocation = GLES20.glGetUniformLocation(program, "u_Size");
        radiusLocation = GLES20.glGetUniformLocation(program, "u_Radius");
        spacingLocation = GLES20.glGetUniformLocation(program, "u_Spacing");
    }
}
