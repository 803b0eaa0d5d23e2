/*
 * Wraps one GL program that draws a single input texture into an offscreen texture owned by the
 * instance. init compiles the shader pair and caches its locations, setSize allocates the output
 * texture and frame buffer, and render draws into them and hands back the texture id. Tasks posted
 * through runOnDraw from any thread are drained inside render once the program is in use. Every GL
 * call needs the GL thread with a current context, and after release both init and setSize must
 * run again.
 */
package app.gl;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.LinkedList;

import gl.GlUtil;

/**
 * One-input stage: draws its input texture through a program into its own frame buffer texture,
 * at the size last set, and returns that texture. Without shaders of its own it copies the input.
 * Work queued with runOnDraw runs on the GL thread right before the next draw.
 */
public class GlOneInputFilter {
    /**
     * Only the xy of the coordinate attribute is used, matching the two floats per vertex that
     * render supplies.
     */
    public static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";
    public static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    public final String vertexShader;
    public final String fragmentShader;
    /**
     * Guarded by its own monitor, since runOnDraw may be called off the GL thread while render
     * drains the list.
     */
    public final LinkedList<Runnable> runOnDrawTasks = new LinkedList<>();
    public boolean initialized;
    public int programId;
    public int positionLocation;
    public int texCoordLocation;
    public int textureLocation;
    /**
     * Holds -1 with the default shaders, which declare no blurRadius; GL ignores glUniform1f on
     * location -1, so update then changes nothing.
     */
    public int blurRadiusLocation;
    public float blurRadius;
    public int width;
    public int height;
    /**
     * These are one-element arrays because glGen* writes new names into an array. A value of 0
     * means nothing is allocated, which setSize and render both test.
     */
    public final int[] frameBuffer = {0};
    public final int[] frameTexture = {0};

    public GlOneInputFilter() {
        this(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public GlOneInputFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public final void init() {
        programId = GlUtil.createProgram(vertexShader, fragmentShader);
        positionLocation = GLES20.glGetAttribLocation(programId, "position");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        textureLocation = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        blurRadiusLocation = GLES20.glGetUniformLocation(programId, "blurRadius");
        // If createProgram gives 0, initialized stays false and render returns -1 until a later
        // init succeeds.
        initialized = programId != 0;
        onInitialized();
    }

    public void onInitialized() {
    }

    public final void runOnDraw(Runnable task) {
        synchronized (runOnDrawTasks) {
            runOnDrawTasks.addLast(task);
        }
    }

    /** Pushes blurRadius to the program; run on the GL thread with the program in use. */
    public final void update() {
        GLES20.glUniform1f(blurRadiusLocation, blurRadius);
    }

    /** Sizes the output texture; a changed size makes a new one. */
    public final void setSize(int width, int height) {
        // The first call always builds, because frameBuffer is still 0. After that, a call with
        // the same width and height keeps the existing texture; for example, 1280x720 passed twice
        // allocates only once.
        if (frameBuffer[0] != 0 && width == this.width && height == this.height) {
            return;
        }
        releaseFrameBuffer();
        this.width = width;
        this.height = height;
        GLES20.glGenTextures(1, frameTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture[0]);
        // A null pixel pointer reserves width*height RGBA storage without uploading anything, so
        // the texture's content is undefined until something draws into it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, frameTexture[0], 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /** Draws textureId into the output texture and returns it; -1 before init and setSize. */
    public int render(int textureId, FloatBuffer positions, FloatBuffer texCoords) {
        if (!initialized || frameBuffer[0] == 0) {
            return -1;
        }
        int[] previous = new int[1];
        // The current binding is saved and put back at the end, so a stage can be rendered while
        // another frame buffer is bound, as happens inside a chain.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previous, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(programId);
        // Tasks run after glUseProgram, so uniform calls in them, such as update or a
        // MixtureParams, reach this program. Each task is removed before it runs, so it runs only
        // once.
        synchronized (runOnDrawTasks) {
            while (!runOnDrawTasks.isEmpty()) {
                runOnDrawTasks.removeFirst().run();
            }
        }
        // Rewinding to 0 makes the pointer start at the first vertex. With 2 floats per vertex and
        // 4 vertices drawn, each buffer needs at least 8 floats.
        positions.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glEnableVertexAttribArray(positionLocation);
        texCoords.position(0);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureLocation, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previous[0]);
        return frameTexture[0];
    }

    /**
     * Afterwards initialized is false and frameBuffer is 0, so render returns -1 until init and
     * setSize run again.
     */
    public void release() {
        releaseFrameBuffer();
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
        initialized = false;
    }

    /**
     * Names are zeroed after deletion, so a second call deletes nothing and the next setSize
     * allocates afresh.
     */
    private void releaseFrameBuffer() {
        if (frameTexture[0] != 0) {
            GLES20.glDeleteTextures(1, frameTexture, 0);
            frameTexture[0] = 0;
        }
        if (frameBuffer[0] != 0) {
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            frameBuffer[0] = 0;
        }
    }
}
