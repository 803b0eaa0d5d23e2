/*
 * Draws a 2D texture as a quad using an inline pass-through shader pair. The program is built
 * lazily by whichever draw path runs first, and both paths then share it. draw() uses
 * DecodeCounter's quad buffers and default texture matrix, while drawWithMatrices() uses
 * VertexData's buffers and takes both matrices from the caller. Each draw clears the target to
 * transparent black, draws four vertices as a triangle strip, and then unbinds the texture and
 * program. release() deletes the program, and the next draw builds it again.
 */
package gl.template;

import android.opengl.GLES20;

import app.glutil.DecodeCounter;
import app.texture.VertexData;

public final class TextureProgram {

    /**
     * Stays 0 until a draw builds the program, and is reset to 0 by release().
     */
    public int program = 0; // 渲染程序id

    public int positionLocation;
    public int texCoordLocation;
    public int textureMatrixLocation;
    public int vertexMatrixLocation;
    public int inputTextureLocation;

    /**
     * Positions are two-component and are transformed by uVertexMatrix. Texture coordinates are
     * transformed by uTextureMatrix, and only their xy is kept.
     */
    private final String VS = "" +
            "attribute vec2 position;\n" +
            "attribute vec2 inputTextureCoordinate;\n" +
            "\n" +
            "uniform mat4 uVertexMatrix;\n" +
            "uniform mat4 uTextureMatrix;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "\n" +
            "void main() {\n" +
            "    gl_Position = uVertexMatrix * vec4(position, 0.0, 1.0);\n" +
            "    textureCoordinate = (uTextureMatrix * vec4(inputTextureCoordinate, 0.0, 1.0)).xy;\n" +
            "}";
    /**
     * Samples inputImageTexture at the interpolated coordinate without changing the colour.
     */
    private final String FS =
            "precision mediump float;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "void main() {\n" +
                    "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "}";


    /**
     * matrix is the vertex matrix, a 16-float column-major 4×4, as glUniformMatrix4fv with
     * transpose false expects.
     */
    public void draw(int textureId, float[] matrix) {
        float[] texMatrix = DecodeCounter.defaultMatrix;

        if (program == 0) {
            program = DecodeCounter.createProgram(VS, FS);
            positionLocation = GLES20.glGetAttribLocation(program, "position");
            texCoordLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
            textureMatrixLocation = GLES20.glGetUniformLocation(program, "uTextureMatrix");
            vertexMatrixLocation = GLES20.glGetUniformLocation(program, "uVertexMatrix");
            inputTextureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture");
        }

        GLES20.glUseProgram(program);

        // Clears on every call, so any earlier content of the bound target is wiped before the
        // quad is drawn.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(inputTextureLocation, 0);

        GLES20.glUniformMatrix4fv(textureMatrixLocation, 1, false, texMatrix, 0);
        GLES20.glUniformMatrix4fv(vertexMatrixLocation, 1, false, matrix, 0);

        GLES20.glEnableVertexAttribArray(positionLocation);
        // A stride of 8 bytes is two floats per vertex, which matches the vec2 position; texture
        // coordinates use the same layout.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, DecodeCounter.vertexBuffer);

        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, DecodeCounter.textureBuffer);

        // Four vertices in a strip form two triangles, that is, one quad, so each buffer must hold
        // at least four vertices.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);

        // Resets state so later GL code does not draw with this program or texture by accident.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * Draws the texture over the whole bound target.
     */
    public void draw(int textureId) {
        // The identity vertex matrix leaves positions unchanged.
        draw(textureId, DecodeCounter.IDENTITY_MATRIX);
    }

    /**
     * Parameter order differs from draw(): texture matrix first, then vertex matrix, then the
     * texture id.
     */
    public void drawWithMatrices(float[] texMatrix, float[] vertexMatrix, int textureID) {

        if (program == 0) {
            program = VertexData.createProgram(VS, FS);
            positionLocation = GLES20.glGetAttribLocation(program, "position");
            texCoordLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
            textureMatrixLocation = GLES20.glGetUniformLocation(program, "uTextureMatrix");
            vertexMatrixLocation = GLES20.glGetUniformLocation(program, "uVertexMatrix");
            inputTextureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture");
        }

        GLES20.glUseProgram(program);

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
        GLES20.glUniform1i(inputTextureLocation, 0);

        GLES20.glUniformMatrix4fv(textureMatrixLocation, 1, false, texMatrix, 0);
        GLES20.glUniformMatrix4fv(vertexMatrixLocation, 1, false, vertexMatrix, 0);

        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, VertexData.vertexBuffer);

        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, VertexData.textureBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    /**
     * Passes VertexData's default matrix as both the texture matrix and the vertex matrix.
     */
    public void drawTexture(int textureID) {
        float[] texMatrix = VertexData.defaultMatrix;
        float[] vertextMatrix = VertexData.defaultMatrix;
        drawWithMatrices(texMatrix, vertextMatrix, textureID);
    }



}
