/*
 * Shared base for the star filters: it hands two shader file names and one asset folder to the
 * parent class, records the common attribute and uniform locations, and draws one full-screen
 * textured quad. draw binds the program, lets applyParams set filter uniforms, then sets the
 * resolution, the parameter array and each texture unit.
 */
package app.glfilter;

import android.opengl.GLES20;

import app.texture.VertexData;

import gammamath.Strings;

import effect.BaseEffectFilter;

public class GlFilterBase extends BaseEffectFilter {
    public int aPositionLoc;
    public int aTexCoordLoc;
    public int iResolutionLoc;
    public int uParamsLoc;

    /**
     * Needs programId to hold a linked program; a name the shader lacks gives -1, which GL
     * silently ignores in uniform calls.
     */
    public void setupProgram() {
        aPositionLoc = GLES20.glGetAttribLocation(programId, "aPosition");
        aTexCoordLoc = GLES20.glGetAttribLocation(programId, "aTexCoord");
        iResolutionLoc = GLES20.glGetUniformLocation(programId, "iResolution");
        uParamsLoc = GLES20.glGetUniformLocation(programId, "uParams");
    }

    public void draw(int[] textures, int width, int height, float[] params) {
        GLES20.glUseProgram(programId);
        applyParams(width, height, params);
        GLES20.glUniform2f(iResolutionLoc, width, height);
        if (params.length > 0) {
            GLES20.glUniform1fv(uParamsLoc, params.length, params, 0);
        }
        for (int i = 0; i < textures.length; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            String name = "inputImageTexture";
            // Unit 0 uses inputImageTexture and later units append i + 1, so the second texture is
            // inputImageTexture2.
            if (i != 0) {
                name = Strings.newBuilder("inputImageTexture").append(i + 1).toString();
            }
            int location = GLES20.glGetUniformLocation(programId, name);
            GLES20.glUniform1i(location, i);
        }
        GLES20.glEnableVertexAttribArray(aPositionLoc);
        // Stride 8 is two 4-byte floats per vertex; the four strip vertices cover the whole quad.
        GLES20.glVertexAttribPointer(aPositionLoc, 2, GLES20.GL_FLOAT, false, 8, VertexData.positionBuffer);

        GLES20.glEnableVertexAttribArray(aTexCoordLoc);
        GLES20.glVertexAttribPointer(aTexCoordLoc, 2, GLES20.GL_FLOAT, false, 8, VertexData.texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(aPositionLoc);
        GLES20.glDisableVertexAttribArray(aTexCoordLoc);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    public GlFilterBase(String vs, String fs) {
        super(vs, fs, "glsltp/effect/star/");
    }

    /**
     * Called by draw with the output width and height, not texture ids; each filter in this
     * document overrides it.
     */
    public void applyParams(int width, int height, float[] params) {
        throw null;
    }
}
