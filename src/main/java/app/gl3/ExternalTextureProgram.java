/*
 * Renders an external OES texture onto a full-screen quad, transforming each texture coordinate by
 * a 4x4 matrix before sampling. GlProgram.drawFrame drives it: uploadUniforms sends textureMatrix,
 * then draw binds the texture to unit 0. It then feeds two-float positions and coordinates from
 * shared buffers and draws four vertices as a triangle strip. Set textureMatrix before drawing to
 * change the mapping.
 */
package app.gl3;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import app.glutil.DecodeCounter;

import static android.opengl.GLES20.*;

public final class ExternalTextureProgram extends GlProgram {
    public int textureMatrixLocation;
    public int positionLocation;
    public int texCoordLocation;
    public int textureLocation;

    /**
     * Column-major 4x4 matrix applied to aTexCoord; it needs at least 16 floats, and null means
     * the identity matrix.
     */
    public float[] textureMatrix;

    public ExternalTextureProgram() {
        super(
                "attribute vec2 aPosition;\n" +
                        "attribute vec2 aTexCoord;\n" +
                        "\n" +
                        "uniform mat4 uTextureMatrix;\n" +
                        "\n" +
                        "varying vec2 uTexCoord;\n" +
                        "\n" +
                        "void main() {\n" +
                        "    gl_Position = vec4(aPosition, 0.0, 1.0);\n" +
                        "    uTexCoord = (uTextureMatrix * vec4(aTexCoord, 0.0, 1.0)).xy;\n" +
                        "}"
                , "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "varying vec2 uTexCoord;\n" +
                "uniform samplerExternalOES inputImageTexture;\n" +
                "void main() {\n" +
                "     gl_FragColor = texture2D(inputImageTexture, uTexCoord);\n" +
                "}");
    }

    @Override
    public final void fetchLocations() {
        positionLocation = glGetAttribLocation(program, "aPosition");
        texCoordLocation = glGetAttribLocation(program, "aTexCoord");
        textureLocation = glGetUniformLocation(program, "inputImageTexture");
        textureMatrixLocation = glGetUniformLocation(program, "uTextureMatrix");
    }

    @Override
    public final void draw(int texture) {
        super.draw(texture);
        // A texture of -1 skips binding, so whatever external texture is already bound on the
        // active unit is sampled.
        if (texture != -1) {
            glActiveTexture(GLES20.GL_TEXTURE0);
            glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
            glUniform1i(textureLocation, 0);
        }
        glEnableVertexAttribArray(positionLocation);
        glVertexAttribPointer(positionLocation, 2, GL_FLOAT, false, 2 * 4, DecodeCounter.vertexBuffer);
        glEnableVertexAttribArray(texCoordLocation);
        glVertexAttribPointer(texCoordLocation, 2, GL_FLOAT, false, 2 * 4, DecodeCounter.matrixTexCoordBuffer);
        // Four strip vertices form two triangles covering the quad.
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
        glDisableVertexAttribArray(positionLocation);
        glDisableVertexAttribArray(texCoordLocation);
        // Unbinds the external target so later passes do not sample this texture by accident.
        glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    @Override
    public final void uploadUniforms() {
        glUniformMatrix4fv(textureMatrixLocation, 1, false, textureMatrix == null ? DecodeCounter.identityMatrix : textureMatrix, 0);
    }
}
