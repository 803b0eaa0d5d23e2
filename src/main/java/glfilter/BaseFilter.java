package glfilter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.LinkedList;

import gl.GlUtil;

/**
 * A GL program that draws a texture on the full-screen quad with a given fragment shader. The
 * vertex shader also passes a second texture coordinate, for two-input shaders. Work queued in
 * runOnDrawTasks and pendingTasks runs on the GL thread before the next draw.
 */
public class BaseFilter {
    public static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "attribute vec4 inputTextureCoordinate2;\n"
            + "varying vec2 textureCoordinate;\n"
            + "varying vec2 textureCoordinate2;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "    textureCoordinate2 = inputTextureCoordinate2.xy;\n"
            + "}";

    public final String vertexShader;
    public final String fragmentShader;
    public final LinkedList<Runnable> runOnDrawTasks = new LinkedList<>();
    public final LinkedList<Runnable> pendingTasks = new LinkedList<>();
    public int programId;
    public int positionAttrib;
    public int textureCoordAttrib;
    public int inputTextureUniform;
    public int outputWidth;
    public int outputHeight;
    public boolean initialized;

    public BaseFilter(String fragmentShader) {
        this(VERTEX_SHADER, fragmentShader);
    }

    public BaseFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /** Builds the program on the GL thread; a repeated call does nothing. */
    public final void init() {
        if (initialized) {
            return;
        }
        onInit();
        initialized = programId != 0;
    }

    public void onInit() {
        programId = GlUtil.createProgram(vertexShader, fragmentShader);
        positionAttrib = GLES20.glGetAttribLocation(programId, "position");
        textureCoordAttrib = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        inputTextureUniform = GLES20.glGetUniformLocation(programId, "inputImageTexture");
    }

    /** Deletes the program; init builds it again. */
    public final void destroy() {
        initialized = false;
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
        onDestroyed();
    }

    public void onDestroyed() {
    }

    /** Frees what the filter holds besides its program. */
    public void release() {
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /** Queues a new second-input bitmap for upload. */
    public void updateBitmap(Bitmap newBitmap) {
    }

    /** Binds what a two-input filter adds, after the first texture. */
    public void bindSecondTexture() {
    }

    /**
     * Draws textureId into the bound target. Returns the texture drawn, or -1 when the filter has
     * no program.
     */
    public int render(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(programId);
        runTasks(runOnDrawTasks);
        runTasks(pendingTasks);
        if (!initialized) {
            return -1;
        }
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionAttrib);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(textureCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordAttrib);
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(inputTextureUniform, 0);
        }
        bindSecondTexture();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttrib);
        GLES20.glDisableVertexAttribArray(textureCoordAttrib);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textureId;
    }

    private static void runTasks(LinkedList<Runnable> tasks) {
        synchronized (tasks) {
            while (!tasks.isEmpty()) {
                tasks.removeFirst().run();
            }
        }
    }
}
