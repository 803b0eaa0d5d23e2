/*
 * Applies a color lookup table to an input texture, rendering into its own framebuffer. setEffect
 * takes the LUT path from the effect's first string parameter, and setReadySemaphore finds or
 * starts loading that texture and creates the framebuffer. renderFrame draws the input through the
 * LUT when the effect is active at the given time and returns the framebuffer's texture. prepare
 * and release drop the framebuffer and reset the cached texture id, so it is looked up again.
 */
package app.lut;

import android.opengl.GLES20;

import com.prilaren.libtemplate.bean.effect.EffectBean;

import java.util.concurrent.Semaphore;

import effect.BaseEffectFilter;
import framebuffer.FrameBuffer;
import config.ResourcePathResolver;
import app.texture.TextureManager;
import app.texture.VertexData;

public final class LutEffectFilter extends BaseEffectFilter {

    /**
     * Attribute and uniform locations, filled by setupProgram from programId.
     */
    public int texMatrixLocation;

    public int vertexMatrixLocation;

    public int positionLocation;

    public int texCoordLocation;

    public int textureLocation;

    public int lutTextureLocation;

    public int intensityLocation;

    public String lutPath;

    public FrameBuffer frameBuffer;

    /**
     * Opaque white, which drawLut clears to before drawing when asked.
     */
    public final float[] clearColor = new float[4];

    /**
     * -1 means not known yet. It is reset whenever the path or the GL resources change and looked
     * up again in setReadySemaphore or renderFrame.
     */
    public int lutTextureId = -1;

    @Override
    public final int getTextureId() {
        return 1;
    }

    public LutEffectFilter() {
        super("lut/show_vs.glsl", "lut/show_fs.glsl");
        this.clearColor[0] = 1.0f;
        this.clearColor[1] = 1.0f;
        this.clearColor[2] = 1.0f;
        this.clearColor[3] = 1.0f;
    }

    @Override
    public final void setEffect(EffectBean bean) {
        super.setEffect(bean);
        String[] stringParams = bean.getStringParams();
        // Null or empty parameters leave no LUT path, so setReadySemaphore does nothing beyond the
        // base class.
        if (stringParams == null || stringParams.length <= 0) {
            this.lutPath = null;
        } else {
            this.lutPath = ResourcePathResolver.resolve(stringParams[0]);
        }
        this.lutTextureId = -1;
    }

    @Override
    public final void prepare() {
        super.prepare();
        FrameBuffer frameBuffer = this.frameBuffer;
        if (frameBuffer != null) {
            frameBuffer.release();
            this.frameBuffer = null;
        }
        this.lutTextureId = -1;
    }

    @Override
    public final void setReadySemaphore(Semaphore semaphore) {
        super.setReadySemaphore(semaphore);
        if (this.lutPath != null) {
            TextureManager textureManager = TextureManager.InstanceHolder.instance;
            this.lutTextureId = textureManager.getTextureId(this.lutPath);
            if (this.lutTextureId == -1) {
                // The texture is not loaded yet, so an asynchronous load starts with the same
                // semaphore the base class got. renderFrame picks up the id later.
                textureManager.loadTextureByAssetsPath(this.lutPath, 2, semaphore);
            }
            if (this.frameBuffer == null) {
                // renderFrame draws into this framebuffer, so setReadySemaphore has to run after
                // setEffect and prepare.
                this.frameBuffer = new FrameBuffer(1);
            }
        }
    }

    /**
     * Returns input texture i unchanged when the effect is inactive at time j or the LUT texture
     * still isn't loaded; otherwise it returns the texture of the framebuffer holding the result.
     * For example, while the asynchronous load is pending the id stays below 0 and frames pass
     * through untouched.
     */
    @Override
    public final int renderFrame(int i, long j) {
        if (!isActiveAt(j)) {
            return i;
        }
        if (this.lutTextureId < 0) {
            this.lutTextureId = TextureManager.InstanceHolder.instance.getTextureId(this.lutPath);
            if (this.lutTextureId < 0) {
                return i;
            }
        }
        this.frameBuffer.bind(this.width, this.height);
        GLES20.glViewport(0, 0, this.width, this.height);
        drawLut(i, this.lutTextureId, 1.0f, true);
        this.frameBuffer.unbind();
        return this.frameBuffer.getTextureId();
    }

    @Override
    public final void setupProgram() {
        this.positionLocation = GLES20.glGetAttribLocation(this.programId, "position");
        this.texCoordLocation = GLES20.glGetAttribLocation(this.programId, "texCoord");
        this.texMatrixLocation = GLES20.glGetUniformLocation(this.programId, "texMatrix");
        this.vertexMatrixLocation = GLES20.glGetUniformLocation(this.programId, "vertexMatrix");
        this.textureLocation = GLES20.glGetUniformLocation(this.programId, "texture");
        this.lutTextureLocation = GLES20.glGetUniformLocation(this.programId, "lutTexture");
        this.intensityLocation = GLES20.glGetUniformLocation(this.programId, "intensity");
    }

    /**
     * Draws texture i through the LUT program onto the bound framebuffer as one full quad, with
     * the input on unit 0, the LUT on unit 1 and f as intensity. Only unit 1's binding is cleared
     * at the end, and unit 1 stays the active unit.
     */
    public final void drawLut(int i, int lutTexture, float f, boolean clear) {
        float[] matrix = VertexData.MATRIX;
        GLES20.glUseProgram(this.programId);
        if (clear) {
            float[] color = this.clearColor;
            GLES20.glClearColor(color[0], color[1], color[2], color[3]);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, i);
        GLES20.glUniform1i(this.textureLocation, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lutTexture);
        GLES20.glUniform1i(this.lutTextureLocation, 1);
        // Without a LUT texture the shader runs at zero intensity.
        if (lutTexture > 0) {
            GLES20.glUniform1f(this.intensityLocation, f);
        } else {
            GLES20.glUniform1f(this.intensityLocation, 0.0f);
        }
        GLES20.glUniformMatrix4fv(this.texMatrixLocation, 1, false, matrix, 0);
        // The same VertexData.MATRIX feeds both the texture and the vertex matrix.
        GLES20.glUniformMatrix4fv(this.vertexMatrixLocation, 1, false, matrix, 0);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        // Two floats per vertex, so the stride is 2 × 4 bytes = 8.
        GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 8, VertexData.VERTEX_BUFFER);
        GLES20.glEnableVertexAttribArray(this.texCoordLocation);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, VertexData.TEXTURE_BUFFER);
        // Four vertices as a triangle strip make one quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(this.positionLocation);
        GLES20.glDisableVertexAttribArray(this.texCoordLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    @Override
    public final void release() {
        // Also drops the framebuffer and the cached id, as prepare does, so a later setup starts
        // fresh.
        super.release();
        FrameBuffer frameBuffer = this.frameBuffer;
        if (frameBuffer != null) {
            frameBuffer.release();
            this.frameBuffer = null;
        }
        this.lutTextureId = -1;
    }
}
