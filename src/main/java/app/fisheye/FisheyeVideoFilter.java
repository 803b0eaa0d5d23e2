/*
 * Draws an input texture through a fisheye shader program into a framebuffer the filter owns, and
 * returns that framebuffer's texture; when the effect is inactive at the frame time, the input is
 * passed through untouched. setupProgram caches the attribute and uniform locations that
 * renderFrame feeds each frame. renderFrame needs frameBuffer, which only setReadySemaphore
 * creates, and only when it is null. Since prepare releases the framebuffer and sets it to null,
 * setReadySemaphore must come after prepare and before the first renderFrame.
 */
package app.fisheye;

import android.opengl.GLES20;

import com.prilaren.libtemplate.bean.effect.EffectBean;

import java.util.concurrent.Semaphore;

import app.texture.VertexData;
import effect.BaseEffectFilter;
import framebuffer.FrameBuffer;

public final class FisheyeVideoFilter extends BaseEffectFilter {

    /**
     * Sent to the shader's intensity uniform on each frame; the constructor does not assign it, so
     * it starts at Java's default of 0.
     */
    public float intensity;
    public FrameBuffer frameBuffer;

    /**
     * Red, green, blue and alpha for clearing the target; all zero unless changed, which is
     * transparent black.
     */
    public final float[] clearColor;

    /**
     * A texture name, with -1 meaning none; releaseResources deletes it only when it is not -1,
     * and only release resets it to -1.
     */
    public int textureId;

    /**
     * Filled by setupProgram; GL gives -1 for names the linked program does not use, and uniform
     * calls at -1 are ignored.
     */
    public int positionLocation;
    public int texCoordLocation;
    public int texMatrixLocation;
    public int vertexMatrixLocation;
    public int textureLocation;
    public int intensityLocation;


    public FisheyeVideoFilter() {
        super("fisheye/fisheye_vs.glsl", "fisheye/fisheye_video_fs.glsl");

        clearColor = new float[4];

        textureId = -1;
    }


    @Override
    public void prepare() {
        super.prepare();
        releaseResources();

    }


    @Override
    public void setReadySemaphore(Semaphore readySem) {
        super.setReadySemaphore(readySem);

        if (frameBuffer == null) {
            frameBuffer = new FrameBuffer(1);
        }
    }


    @Override
    public int renderFrame(int texture, long timeUs) {
        // When the effect is inactive at this time, the input texture id is returned unchanged and
        // nothing is drawn.
        if (!isActiveAt(timeUs)) {
            return texture;
        }

        // The framebuffer takes the current width and height on each frame, matching the viewport
        // set next.
        frameBuffer.setSize(width, height);

        GLES20.glViewport(0, 0, width, height);

        final float[] identity = VertexData.IDENTITY_MATRIX;

        GLES20.glUseProgram(programId);

        GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // The input is bound on texture unit 0, and the sampler uniform is set to that same unit
        // number.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(textureLocation, 0);

        GLES20.glUniform1f(intensityLocation, intensity);

        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, identity, 0);
        GLES20.glUniformMatrix4fv(vertexMatrixLocation, 1, false, identity, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        // Stride 8 means two 4-byte floats per vertex in both arrays; the four vertices form one
        // triangle strip.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, VertexData.POSITIONS);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, VertexData.TEX_COORDS);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disabling the arrays and unbinding the texture and program keeps this pass's GL state
        // out of later drawing.
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);

        frameBuffer.unbind();

        // The frame's output is the framebuffer's texture, not the input.
        return frameBuffer.getTextureId();
    }


    @Override
    public int getTextureId() {
        return 1;
    }


    @Override
    public void setupProgram() {
        positionLocation = GLES20.glGetAttribLocation(programId, "position");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "texCoord");
        texMatrixLocation = GLES20.glGetUniformLocation(programId, "texMatrix");
        vertexMatrixLocation = GLES20.glGetUniformLocation(programId, "vertexMatrix");
        textureLocation = GLES20.glGetUniformLocation(programId, "texture");
        intensityLocation = GLES20.glGetUniformLocation(programId, "intensity");
    }


    /**
     * Nulls frameBuffer so that setReadySemaphore builds a new one; textureId is deleted here but
     * is reset only by release.
     */
    public void releaseResources() {
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
        }
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
    }


    @Override
    public void release() {
        super.release();
        releaseResources();
        textureId = -1;
    }


    @Override
    public void setEffect(EffectBean effect) {
        super.setEffect(effect);
    }
}
