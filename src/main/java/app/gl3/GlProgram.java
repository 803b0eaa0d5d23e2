/*
 * Base for shader programs that draw one texture pass. Sources are kept as strings and compiled
 * lazily on the first drawFrame, after which subclasses fetch locations, upload uniforms and issue
 * the draw. applyTo runs a pass into a frame buffer sized by width and height, which must be set
 * before drawing because the viewport uses them. release deletes the program so the next draw
 * rebuilds it.
 */
package app.gl3;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.InputStream;

import app.glutil.DecodeCounter;
import framebuffer.FrameBuffer;

import static android.opengl.GLES20.*;

public class GlProgram {
    public int program = 0;
    public final String vertexShaderSource;
    public final String fragmentShaderSource;

    public int width;
    public int height;

    public boolean clearEnabled;

    public GlProgram(String vertexShaderSource, String fragmentShaderSource) {
        this.vertexShaderSource = vertexShaderSource;
        this.fragmentShaderSource = fragmentShaderSource;
        clearEnabled = true;
    }

    // Subclasses look up their attribute and uniform locations here
    public void fetchLocations() {
        throw null;
    }

    public void uploadUniforms() {
    }

    public void draw(int texture) {
        if (clearEnabled) {
            clearFrame();
        }
    }

    public final void clearFrame() {
        glViewport(0, 0, width, height);
        glClearColor(0, 0, 0, 0);
        glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    public final void drawFrame(int texture) {
        ensureProgram();
        glUseProgram(program);
        uploadUniforms();
        draw(texture);
        glUseProgram(0);
    }

    public final void applyTo(FrameBuffer frameBuffer, int texIn) {
        frameBuffer.bind(width, height);
        drawFrame(texIn);
        frameBuffer.unbind();
    }

    /**
     * A failed build leaves program at 0 and returns false, so the next call retries. If
     * fetchLocations throws after linking, program stays set and locations are not fetched again.
     */
    public final boolean ensureProgram() {
        if (program == 0) {
            try {
                program = DecodeCounter.createProgram(vertexShaderSource, fragmentShaderSource);
                fetchLocations();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return program != 0;
    }

    public void release() {
        if (program != 0) {
            glDeleteProgram(program);
            program = 0;
        }
    }

    /**
     * Returns null on any read failure; otherwise it appends 1024-byte chunks and turns CRLF line
     * endings into LF.
     */
    public static String readAssetText(Context context, String shaderFileName) {
        StringBuilder shaderSource = new StringBuilder();
        try {
            InputStream inputStream = context.getAssets().open(shaderFileName);
            int len;
            byte[] buffer = new byte[1024];
            while (-1 != (len = inputStream.read(buffer))) {
                shaderSource.append(new String(buffer, 0, len));
            }
        } catch (Exception e) {
            Log.e("TAG", "readTextFromAssets: ", e);
            return null;
        }
        return shaderSource.toString().replaceAll("\\r\\n", "\n");
    }
}
