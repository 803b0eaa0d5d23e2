/*
 * Draws a 2D texture onto a quad whose corners are moved by a 4x4 vertex matrix, letting callers
 * scale, flip or rotate the image in clip space. The texture matrix is always the identity, so
 * coordinates from the shared buffer are sampled unchanged. drawFrame uploads both matrices, then
 * draw binds the texture to unit 0, sets two-float attributes and draws a four-vertex triangle
 * strip.
 */
package app.gl3;

import android.opengl.GLES20;

import app.glutil.DecodeCounter;

import static android.opengl.GLES20.*;

public final class MatrixTextureProgram extends GlProgram {
    public int textureMatrixLocation;
    public int vertexMatrixLocation;
    public int positionLocation;
    public int texCoordLocation;
    public int textureLocation;

    /**
     * Column-major 4x4 matrix of at least 16 floats; null means identity. For example, a scale
     * matrix with -1 in element 0 maps position (1, 1) to (-1, 1), mirroring the quad
     * horizontally.
     */
    public float[] vertexMatrix;

    public MatrixTextureProgram() {
        super(
                "attribute vec2 aPosition;\n" +
                        "attribute vec2 aTexCoord;\n" +
                        "\n" +
                        "uniform mat4 uTextureMatrix;\n" +
                        "uniform mat4 uVertexMatrix;\n" +
                        "\n" +
                        "varying vec2 uTexCoord;\n" +
                        "\n" +
                        "void main() {\n" +
                        "    gl_Position = uVertexMatrix*vec4(aPosition, 0.0, 1.0);\n" +
                        "    uTexCoord = (uTextureMatrix * vec4(aTexCoord, 0.0, 1.0)).xy;\n" +
                        "}"
                , "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;\n" +
                        "varying vec2 uTexCoord;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "void main() {\n" +
                        "     gl_FragColor = texture2D(inputImageTexture, uTexCoord);\n" +
                        "}"
        );
    }

    @Override
    public final void fetchLocations() {
        positionLocation = glGetAttribLocation(program, "aPosition");
        texCoordLocation = glGetAttribLocation(program, "aTexCoord");
        textureLocation = glGetUniformLocation(program, "inputImageTexture");
        textureMatrixLocation = glGetUniformLocation(program, "uTextureMatrix");
        vertexMatrixLocation = glGetUniformLocation(program, "uVertexMatrix");
    }

    @Override
    public final void draw(int texture) {
        super.draw(texture);
        // Passing -1 skips binding and samples whatever 2D texture is already bound on the active
        // unit.
        if (texture != -1) {
            glActiveTexture(GLES20.GL_TEXTURE0);
            glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            glUniform1i(textureLocation, 0);
        }
        glEnableVertexAttribArray(positionLocation);
        glVertexAttribPointer(positionLocation, 2, GL_FLOAT, false, 2 * 4, DecodeCounter.vertexBuffer);
        glEnableVertexAttribArray(texCoordLocation);
        glVertexAttribPointer(texCoordLocation, 2, GL_FLOAT, false, 2 * 4, DecodeCounter.matrixTexCoordBuffer);
        // Four vertices in strip order give two triangles covering the quad; each attribute reads
        // two floats, 8 bytes, per vertex.
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
        glDisableVertexAttribArray(positionLocation);
        glDisableVertexAttribArray(texCoordLocation);
        glBindTexture(GL_TEXTURE_2D, 0);
    }

    @Override
    public final void uploadUniforms() {
        // Texture coordinates are never transformed here, whatever the caller has set.
        glUniformMatrix4fv(textureMatrixLocation, 1, false, DecodeCounter.identityMatrix, 0);
        if (vertexMatrix == null) {
            glUniformMatrix4fv(vertexMatrixLocation, 1, false, DecodeCounter.identityMatrix, 0);
        } else {
            glUniformMatrix4fv(vertexMatrixLocation, 1, false, vertexMatrix, 0);
        }
    }

}
