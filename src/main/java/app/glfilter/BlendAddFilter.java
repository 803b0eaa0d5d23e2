/*
 * Adds an opacity uniform to the base quad filter: setupProgram looks it up after the base
 * locations, and each draw sets it from the first parameter.
 */
package app.glfilter;

import android.opengl.GLES20;

public final class BlendAddFilter extends GlFilterBase {

    public int opacityLocation;

    public BlendAddFilter() {
        super("tjh_pq_default_vs.glsl", "blend_add.glsl");
    }

    @Override
    public final void setupProgram() {
        super.setupProgram();
        opacityLocation = GLES20.glGetUniformLocation(programId, "opacity");
    }

    /**
     * The first two arguments carry the draw width and height; only part[0] is read.
     */
    @Override
    public final void applyParams(int textureId, int textureId2, float[] part) {
        //透明度
        GLES20.glUniform1f(opacityLocation, part[0]);
    }

}
