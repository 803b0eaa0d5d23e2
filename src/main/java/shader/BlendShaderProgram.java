/*
 * Shader program that composites a second texture over the first, using the FrameCache base's
 * program. bindUniforms must run before bindTexture1, because it looks up the uTexture1 location
 * that bindTexture1 writes to.
 */
package shader;

import android.opengl.GLES20;

import gles.FrameCache;

public final class BlendShaderProgram extends FrameCache {

    public int texture1Location;

    @Override
    public void bindUniforms() {
        super.bindUniforms();
        texture1Location = GLES20.glGetUniformLocation(programId, "uTexture1");
    }

    public void bindTexture1(int textureId) {
        // The overlay goes on texture unit 1, and the sampler uniform is set to that unit;
        // glUniform1i applies to whichever program is currently in use.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(texture1Location, 1);
    }

    public BlendShaderProgram() {
        super(blendFs);
    }

    /**
     * Source-over blend of premultiplied color1 onto color0, with color1 sampled with its y
     * coordinate flipped.
     */
    private static final String blendFs = "\n" +
            "precision mediump float;\n" +
            "varying vec2 uTexCoord;\n" +
            "uniform sampler2D uTexture0;\n" +
            "uniform sampler2D uTexture1;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "  vec4 color0 = texture2D(uTexture0, uTexCoord);\n" +
            "  vec4 color1 = texture2D(uTexture1, vec2(uTexCoord.x, 1.0 - uTexCoord.y));\n" +
            "  gl_FragColor = color1 + (1.0 - color1.a) * color0;\n" +
            "}";
}
