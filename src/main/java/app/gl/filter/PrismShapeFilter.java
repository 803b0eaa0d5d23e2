/*
 * Runs the prism shape shader as one effect pass. setupProgram caches the attribute and uniform
 * locations, setReadySemaphore lazily creates one offscreen FrameBuffer, and renderFrame draws the
 * input texture through the shader into that buffer and returns the buffer's texture. Both prepare
 * and release drop the buffer, so renderFrame needs another setReadySemaphore call after either of
 * them.
 */
package app.gl.filter;

import android.opengl.GLES20;
import android.util.Log;

import java.util.concurrent.Semaphore;

import effect.BaseEffectFilter;
import framebuffer.FrameBuffer;
import app.texture.VertexData;

public final class PrismShapeFilter extends BaseEffectFilter {

    public FrameBuffer frameBuffer;
    public int positionLocation;
    public int texCoordLocation;
    public int textureLocation;
    public int resolutionLocation;

    public PrismShapeFilter() {
        super("prism_vs", "prism8_shape_fs", "glsltp/effect/prism/");
    }

    @Override
    public final void setupProgram() {
        // A location is -1 when the linked program lacks that name; renderFrame checks this only
        // for the resolution uniform.
        positionLocation   = GLES20.glGetAttribLocation(programId, "aPosition");
        texCoordLocation   = GLES20.glGetAttribLocation(programId, "aTexCoord");
        textureLocation    = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        resolutionLocation = GLES20.glGetUniformLocation(programId, "iResolution");
    }

    @Override
    public final void setReadySemaphore(Semaphore readySemaphore) {
        super.setReadySemaphore(readySemaphore);
        // Created once and kept across repeated calls; only prepare and release clear it.
        if (frameBuffer == null) {
            frameBuffer = new FrameBuffer(1);
        }
    }

    /**
     * 将输入纹理绘制到内部帧缓冲，返回帧缓冲的纹理 id；当前时间不生效时原样返回输入纹理。
     */
    @Override
    public final int renderFrame(int textureId, long timeUs) {
        if (!isActiveAt(timeUs)) {
            return textureId;
        }
        frameBuffer.bind(width, height);
        GLES20.glViewport(0, 0, width, height);

        // Transparent clear, so each frame starts from an empty buffer instead of the previous
        // output.
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glUseProgram(programId);

        // Two floats per vertex from the shared VertexData buffers; the four vertices feed the
        // triangle strip drawn below.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false,
                0, VertexData.positionBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false,
                0, VertexData.texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        if (resolutionLocation != -1) {
            // Passes the buffer size in pixels, e.g. 1080 by 1920 for a portrait frame; skipped
            // when the shader does not declare iResolution.
            GLES20.glUniform2f(resolutionLocation, width, height);
        }

        // An input id of -1 draws without binding any input texture.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(textureLocation, 0);
        }

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Resets attribute, texture and program bindings so later passes sharing the GL context
        // start from default state.
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);

        // Errors are only logged; the frame buffer's texture is still returned.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("ShapeFilter", "onDraw: " + error);
        }
        frameBuffer.unbind();
        return frameBuffer.getTextureId();
    }

    @Override
    public final void prepare() {
        super.prepare();
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
    }

    @Override
    public final void release() {
        super.release();
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
    }
}
