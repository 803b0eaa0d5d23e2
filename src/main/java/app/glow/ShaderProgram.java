/*
 * Base for one GL shader program, taking GLSL either as literal strings or as two asset files
 * under glsltp/effect/. ensureProgram compiles and links on first use, or when GL no longer
 * recognises the id. Each pass then calls useProgram, setViewport, draw and endDraw in that order.
 * draw binds the texture to unit 0, uploads both matrices and enables the two attribute arrays,
 * and endDraw issues the quad draw and unbinds that state.
 */
package app.glow;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import app.texture.VertexData;

public abstract class ShaderProgram {

    public final Viewport viewport = new Viewport(0);
    public int programId = 0;
    public final float[] clearColor = new float[4];
    public String vertexSource;
    public String fragmentSource;

    public ShaderProgram(String vertexSource, String fragmentSource, boolean fromAsset) {
        if (fromAsset) {
            this.vertexSource = EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/effect/" + vertexSource);
            this.fragmentSource = EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/effect/" + fragmentSource);
        } else {
            this.vertexSource = vertexSource;
            this.fragmentSource = fragmentSource;
        }
    }

    public void useProgram() {
        GLES20.glUseProgram(programId);
    }

    public void endDraw() {
        // Four vertices drawn as a triangle strip form the two triangles of a full quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(attribPosition);
        GLES20.glDisableVertexAttribArray(attribTexCoord);

        // Unbind the texture and disable program
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    public void onPrepare() {
    }

    /**
     * onPrepare runs on every call, before the check. Since 0 is GL's no-program value, an id of 0
     * or one glIsProgram rejects triggers a rebuild, and false is returned when createProgram also
     * yields 0.
     */
    public boolean ensureProgram() {
        onPrepare();

        if (programId == 0 || !GLES20.glIsProgram(programId)) {
            if (programId != 0) {
                GLES20.glIsProgram(programId);
            }
            programId = VertexData.createProgram(vertexSource, fragmentSource);
            if (programId == 0) {
                return false;
            }
        }

        return true;
    }

    public void setViewport(int width, int height) {
        viewport.set(0, 0, width, height);
    }

    public int attribPosition;
    public int attribTexCoord;
    public int uniformMatrixTex;
    public int uniformMatrixVertex;
    public int uniformTexture;

    /**
     * Looked up on every draw, so a rebuilt program's locations are picked up. The names must
     * match the shader source, and GL returns -1 for a name that is not active.
     */
    public void fetchLocations() {
        attribPosition = GLES20.glGetAttribLocation(programId, "position");
        attribTexCoord = GLES20.glGetAttribLocation(programId, "texCoord");
        uniformMatrixTex = GLES20.glGetUniformLocation(programId, "texMatrix");
        uniformMatrixVertex = GLES20.glGetUniformLocation(programId, "vertexMatrix");
        uniformTexture = GLES20.glGetUniformLocation(programId, "texture");
    }

    /**
     * tex is uploaded to texMatrix and matrix to vertexMatrix; each vertex holds two floats, a
     * stride of 2 * 4 = 8 bytes.
     */
    public void draw(float[] tex, float[] matrix, int texture, long time) {
        fetchLocations();

        GLES20.glViewport(viewport.x, viewport.y, viewport.width, viewport.height);
        GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);

        GLES20.glUniform1i(uniformTexture, 0);
        GLES20.glUniformMatrix4fv(uniformMatrixTex, 1, false, tex, 0);
        GLES20.glUniformMatrix4fv(uniformMatrixVertex, 1, false, matrix, 0);

        GLES20.glEnableVertexAttribArray(attribPosition);
        GLES20.glVertexAttribPointer(attribPosition, 2, GLES20.GL_FLOAT, false, 2 * 4, VertexData.vertexBuffer);
        GLES20.glEnableVertexAttribArray(attribTexCoord);
        GLES20.glVertexAttribPointer(attribTexCoord, 2, GLES20.GL_FLOAT, false, 2 * 4, VertexData.texCoordBuffer);
    }
}
