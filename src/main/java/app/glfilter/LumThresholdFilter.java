/*
 * Feeds the threshold shader two thresholds and a ring of ten sampling offsets, d0 to d9, each d
 * pixels from the centre and scaled to texture coordinates by the draw size.
 */
package app.glfilter;

import android.opengl.GLES20;

public final class LumThresholdFilter extends GlFilterBase {

    public int threshold1Location;
    public int threshold2Location;

    public int[] dotLocations;

    public LumThresholdFilter() {
        super("tjh_pq_default_vs.glsl", "tjh_pq_lumthresold_fsh.glsl");
    }

    @Override
    public final void setupProgram() {
        super.setupProgram();
        threshold1Location = GLES20.glGetUniformLocation(programId, "threshold1");
        threshold2Location = GLES20.glGetUniformLocation(programId, "threshold2");
        dotLocations = new int[10];
        for (int i = 0; i < 10; i++) {
            dotLocations[i] = GLES20.glGetUniformLocation(programId, "d" + i);
        }
    }

    @Override
    public final void applyParams(int textureId, int textureId2, float[] part) {
        float threshold1 = part[0];
        float d = part[1];
        // Eases part[2] as 1 − (1 − p)², so 0.5 becomes 0.75; threshold1 is sent inverted as 1 −
        // part[0].
        float threshold2 = 1 - (float) Math.pow(1 - part[2], 2);

        GLES20.glUniform1f(threshold1Location, 1 - threshold1);
        GLES20.glUniform1f(threshold2Location, threshold2);

        // The first two arguments are the draw width and height. For a 512×512 draw with d = 20, i
        // = 0 has angle 0, sin 0 and cos 1, giving offset (0, 20/512 ≈ 0.039).
        float xStep = 1f / textureId;
        float yStep = 1f / textureId2;
        for (int i = 0; i < 10; i++) {
            // sample directions evenly spaced around a full circle
            float r = 6.2831855f * i / 10;
            float x = (float) Math.sin(r);
            float y = (float) Math.cos(r);
            float scale = (i % 1 == 0) ? d : 1.5f * d;
            x *= scale;
            x *= xStep;
            y *= scale;
            y *= yStep;
            GLES20.glUniform2f(dotLocations[i], x, y);
        }
    }
}
