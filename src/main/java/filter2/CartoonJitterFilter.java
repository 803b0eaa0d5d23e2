/*
 * Applies a time-driven cartoon jitter shader. Within the effect's active time it draws the input
 * texture as a quad into its own framebuffer and returns that framebuffer's texture; otherwise it
 * returns the input unchanged. setupProgram caches shader locations and setReadySemaphore creates
 * the render target, while prepare and release destroy it. A render target must therefore be
 * created after prepare and before renderFrame runs.
 */
package filter2;

import android.opengl.GLES20;

import app.texture.VertexData;
import com.prilaren.libtemplate.bean.effect.EffectBean;
import effect.BaseEffectFilter;
import framebuffer.FrameBuffer;

import java.util.concurrent.Semaphore;

public final class CartoonJitterFilter extends BaseEffectFilter {
    public final float[] clearColor = new float[4];
    public FrameBuffer renderTarget;
    /**
     * -1 means there is no texture for releaseResources to delete.
     */
    public int textureId = -1;
    public int positionLocation;
    public int texCoordLocation;
    public int texMatrixLocation;
    public int vertexMatrixLocation;
    public int textureLocation;
    public int timeLocation;

    public CartoonJitterFilter() {
        super("cartoon/cartoon_vs.glsl", "cartoon/cartoon_jitter_fs.glsl");
    }

    @Override
    public final void prepare() {
        super.prepare();
        releaseResources();
    }

    @Override
    public final void setReadySemaphore(Semaphore readySemaphore) {
        super.setReadySemaphore(readySemaphore);

        if (renderTarget == null) {
            renderTarget = new FrameBuffer(1);
        }
    }

    @Override
    public final int renderFrame(int inputTexture, long currentTimeUs) {
        // Returning the input untouched skips all drawing outside the effect's time span.
        if (!isActiveAt(currentTimeUs)) {
            return inputTexture;
        }

        renderTarget.bind(width, height);
        GLES20.glViewport(0, 0, width, height);

        final float[] matrix = VertexData.DEFAULT_MATRIX;

        GLES20.glUseProgram(programId);

        GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
        // The sampler uniform uses unit 0 to match the GL_TEXTURE0 unit the input is bound to.
        GLES20.glUniform1i(textureLocation, 0);

        // The shader gets time in seconds, so 2,500,000 µs becomes 2.5.
        GLES20.glUniform1f(timeLocation, currentTimeUs / 1_000_000.0f);

        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, matrix, 0);
        GLES20.glUniformMatrix4fv(vertexMatrixLocation, 1, false, matrix, 0);

        GLES20.glEnableVertexAttribArray(positionLocation);
        // Each vertex is two floats, so the stride is 2 × 4 = 8 bytes; the four strip vertices
        // drawn below form one quad.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, VertexData.VERTEX_BUFFER);

        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, VertexData.TEX_COORD_BUFFER);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);

        // Unbinding leaves no texture or program bound for later GL code.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);

        renderTarget.unbind();

        return renderTarget.getTexture();
    }

    @Override
    public final void setupProgram() {
        // glGetAttribLocation and glGetUniformLocation return -1 for names the linked program does
        // not use, and GL ignores uniform writes to location -1.
        positionLocation = GLES20.glGetAttribLocation(programId, "position");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "texCoord");
        texMatrixLocation = GLES20.glGetUniformLocation(programId, "texMatrix");
        vertexMatrixLocation = GLES20.glGetUniformLocation(programId, "vertexMatrix");
        textureLocation = GLES20.glGetUniformLocation(programId, "texture");
        timeLocation = GLES20.glGetUniformLocation(programId, "iTime");
    }

    /**
     * Nulls the render target so that setReadySemaphore will build a new one. textureId itself is
     * reset only by release.
     */
    public final void releaseResources() {
        if (renderTarget != null) {
            renderTarget.destroy();
            renderTarget = null;
        }

        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
    }

    @Override
    public final void release() {
        super.release();
        releaseResources();
        textureId = -1;
    }

    @Override
    public final void setEffect(EffectBean loader) {
        super.setEffect(loader);
    }

    @Override
    public final int getTextureId() {
        return 1;
    }
}
