/*
 * Draws one 2D texture over a full-screen quad, using a fragment shader passed in by the caller
 * and a fixed pass-through vertex shader. The program is compiled on first use and kept in
 * programId until release. draw looks up the locations, makes the program current and draws, all
 * on a thread with a current GL context. The quad comes from the shared VertexData buffers.
 */
package gles;

import android.opengl.GLES20;

import app.texture.VertexData;
import gl.GlUtil;

/**
 * A program that draws one texture (uTexture0, read at uTexCoord) over the full-screen quad with
 * a given fragment shader. The program is built on first use on the GL thread.
 */
public class FrameCache {
    /**
     * The fragment shader must declare the varying uTexCoord and the sampler uTexture0 to match
     * this.
     */
    public static final String VERTEX_SHADER = "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 uTexCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    uTexCoord = aTexCoord;\n"
            + "}";

    public final String fragmentShader;
    public int programId;
    public int positionLocation;
    public int texCoordLocation;
    public int texture0Location;
    public int width;
    public int height;

    public FrameCache(String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    public void setupProgram() {
        // Builds only while programId is 0, so a failed build, which leaves 0, is tried again on
        // the next call.
        if (programId == 0) {
            programId = GlUtil.createProgram(VERTEX_SHADER, fragmentShader);
        }
    }

    public void prepare() {
        setupProgram();
    }

    /** Builds the program when needed and looks up its locations. */
    public void bindUniforms() {
        setupProgram();
        positionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "aTexCoord");
        texture0Location = GLES20.glGetUniformLocation(programId, "uTexture0");
    }

    /** Draws the texture with the program in use. */
    public void bindTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(texture0Location, 0);
        VertexData.vertexBuffer.position(0);
        // Stride 8 is two 4-byte floats, so the shared buffers must hold tightly packed x, y
        // pairs.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, VertexData.vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        VertexData.texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, VertexData.texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public void draw(int textureId) {
        // Locations are looked up again on every draw. This can come before glUseProgram because
        // the lookups take the program id directly.
        bindUniforms();
        GLES20.glUseProgram(programId);
        bindTexture(textureId);
    }

    public void release() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            // Reset to 0 so that a later draw builds a new program instead of using the deleted
            // id.
            programId = 0;
        }
    }
}
