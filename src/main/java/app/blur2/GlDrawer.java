/*
 * Draws one texture onto a full-screen quad with a given shader program. The constructor compiles
 * the program, looks up its attributes and uniforms, then calls onInit. draw sets the viewport and
 * clears, runs queued tasks, uploads matrices and standard uniforms, calls onDraw, binds the
 * textures and draws. onDraw runs after glUseProgram, so a subclass can set its own uniforms
 * there. The constructor and draw both make GL calls, so each needs a current GL context on its
 * thread.
 */
package app.blur2;

import android.opengl.GLES20;
import android.opengl.Matrix;

import gl.GlUtil;
import glstate.StateHolder;

import java.util.LinkedList;

public class GlDrawer {

    public int width;
    public int height;
    /**
     * -1 means there is no second texture. draw binds unit 1 only when this is set and the shader
     * has inputImageTexture2.
     */
    public int secondTexture = -1;

    public int program;
    public int positionAttr;
    public int texCoordAttr;
    public int mvpUniform;
    public int textureMatrixUniform;
    public int textureUniform;

    public int texture2Uniform;
    public int resolutionUniform;
    public int timeUniform;

    public float[] mvpMatrix;
    public float[] textureMatrix;

    /**
     * Tasks run at the next draw, after glUseProgram, so they can set this program's uniforms.
     */
    public final LinkedList<Runnable> pendingTasks = new LinkedList<>();

    public StateHolder stateHolder = new StateHolder(0);

    public void onInit() {
    }

    public void onDraw() {
    }

    public GlDrawer(String vertex, String fragment) {
        mvpMatrix = new float[16];
        Matrix.setIdentityM(mvpMatrix, 0);
        textureMatrix = new float[16];
        Matrix.setIdentityM(textureMatrix, 0);

        // With no shader source, the program, attribute and uniform fields stay 0 and onInit is
        // never called.
        if (vertex == null || fragment == null) {
            return;
        }

        program = GlUtil.createProgram(vertex, fragment);
        // GL returns -1 for a name the shader lacks. draw checks for that only on the second
        // texture, resolution and time uniforms.
        positionAttr = GLES20.glGetAttribLocation(program, "position");
        texCoordAttr = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        mvpUniform = GLES20.glGetUniformLocation(program, "uVertexMatrix");
        textureMatrixUniform = GLES20.glGetUniformLocation(program, "uTextureMatrix");
        textureUniform = GLES20.glGetUniformLocation(program, "inputImageTexture");
        texture2Uniform = GLES20.glGetUniformLocation(program, "inputImageTexture2");
        resolutionUniform = GLES20.glGetUniformLocation(program, "iResolution");
        timeUniform = GLES20.glGetUniformLocation(program, "iTime");
        onInit();
    }

    public final void draw(int textureId) {
        // The viewport comes from width and height, which start at 0 and must be set before a
        // useful draw.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        while (!pendingTasks.isEmpty()) {
            pendingTasks.removeFirst().run();
        }
        if (mvpMatrix == null) {
            mvpMatrix = GlUtil.IDENTITY_MATRIX;
        }
        if (textureMatrix == null) {
            textureMatrix = GlUtil.IDENTITY_MATRIX;
        }
        GLES20.glUniformMatrix4fv(mvpUniform, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(textureMatrixUniform, 1, false, textureMatrix, 0);

        if (resolutionUniform > -1) {
            GLES20.glUniform2f(resolutionUniform, width, height);
        }
        if (timeUniform > -1) {
            // iTime is always set to 0 here.
            GLES20.glUniform1f(timeUniform, 0.0f);
        }
        // onDraw runs before the input texture is bound, so any binding it makes on unit 0 is
        // replaced below.
        onDraw();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureUniform, 0);

        if (texture2Uniform > -1) {
            GLES20.glUniform1i(texture2Uniform, 1);
            if (secondTexture != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTexture);

            }

        }

        GLES20.glEnableVertexAttribArray(positionAttr);
        GLES20.glVertexAttribPointer(positionAttr, 2, GLES20.GL_FLOAT, false, 0, GlUtil.VERTEX_BUFFER);
        GLES20.glEnableVertexAttribArray(texCoordAttr);
        GLES20.glVertexAttribPointer(texCoordAttr, 2, GLES20.GL_FLOAT, false, 0, GlUtil.TEXTURE_COORD_BUFFER);
        // Four vertices drawn as a triangle strip form the quad from GlUtil's vertex and
        // texture-coordinate buffers. Afterwards unit 0 is left active with no texture bound.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttr);
        GLES20.glDisableVertexAttribArray(texCoordAttr);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
