/*
 * Draws a set of GL points, each with its own brightness, onto a target cleared to black, in place
 * of the base filter's full-screen quad. setPositions and setColors copy the point data into
 * direct float buffers that draw binds to the position and brightness attributes, so new points
 * take effect on the next draw. setupProgram adds the brightness, size, scale and angle locations
 * to the base ones.
 */
package app.glfilter;

import android.opengl.GLES20;

import gammamath.Strings;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class DiscoPointFilter extends GlFilterBase {

    public int brightnessAttrib;
    public int sizeUniform;
    public int scaleUniform;
    public int angleUniform;

    public float scale = 0.3f;
    public float angle = 0.0f;

    /**
     * Flat x, y pairs in clip space; draw renders positions.length / 2 points, so the default
     * eight values are the four corners.
     */
    public float[] positions;
    /**
     * One float per point, since the brightness attribute has one component.
     */
    public float[] colors = new float[]{1.0f, 1.0f, 1.0f, 1.0f};

    public FloatBuffer positionBuffer;
    public FloatBuffer brightnessBuffer;

    public DiscoPointFilter() {
        super("tjh_pq_disco_point_vsh.glsl", "tjh_pq_disco_point_fsh.glsl");
        positions = new float[]{-1.0f, 1.0f, 1.0f, 1.0f, -1.0f, -1.0f, 1.0f, -1.0f};
        setPositions(positions);
        setColors(colors);
    }

    @Override
    public final void setupProgram() {
        super.setupProgram();
        brightnessAttrib = GLES20.glGetAttribLocation(programId, "brightness");
        sizeUniform = GLES20.glGetUniformLocation(programId, "u_Size");
        scaleUniform = GLES20.glGetUniformLocation(programId, "scale");
        angleUniform = GLES20.glGetUniformLocation(programId, "angle");
    }

    @Override
    public final void draw(int[] textures, int width, int height, float[] params) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(programId);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Clearing to black first and blending with ONE, ONE_MINUS_SRC_COLOR makes overlapping
        // points combine as src + dst·(1 − src), lightening the target rather than simply summing.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_COLOR);

        applyParams(width, height, params);
        for (int i = 0; i < textures.length; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            String name;
            if (i == 0) {
                name = "sTexture";
            } else {
                name = Strings.concat("u_Texture", i);
            }
            int location = GLES20.glGetUniformLocation(programId, name);
            GLES20.glUniform1i(location, i);
        }
        GLES20.glEnableVertexAttribArray(aPositionLoc);
        // Stride 0 means tightly packed data, as setPositions and setColors build it.
        GLES20.glVertexAttribPointer(aPositionLoc, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);

        GLES20.glEnableVertexAttribArray(brightnessAttrib);
        GLES20.glVertexAttribPointer(brightnessAttrib, 1, GLES20.GL_FLOAT, false, 0, brightnessBuffer);

        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, positions.length / 2);

        GLES20.glDisableVertexAttribArray(aPositionLoc);
        GLES20.glDisableVertexAttribArray(aTexCoordLoc);
        GLES20.glDisableVertexAttribArray(brightnessAttrib);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Restores the blend factors and turns blending off so later filters draw without this
        // blend.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glUseProgram(0);
    }

    @Override
    public final void applyParams(int textureId, int textureId2, float[] part) {
        scale = part[0];
        angle = part[1];

        // The first two arguments are the draw width and height, so u_Size gets the target size in
        // pixels.
        GLES20.glUniform2f(sizeUniform, textureId, textureId2);
        GLES20.glUniform1f(scaleUniform, scale);
        GLES20.glUniform1f(angleUniform, angle);
    }

    public final void setColors(float[] colors) {
        this.colors = colors;
        // Four bytes per float in native order. The buffer is rewound because put leaves its
        // position at the end, and glVertexAttribPointer reads from the current position.
        brightnessBuffer = ByteBuffer.allocateDirect(this.colors.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(this.colors);
        ((Buffer) brightnessBuffer).position(0);
    }

    public final void setPositions(float[] pos) {
        positions = pos;
        positionBuffer = ByteBuffer.allocateDirect(positions.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(positions);
        ((Buffer) positionBuffer).position(0);
    }

}
