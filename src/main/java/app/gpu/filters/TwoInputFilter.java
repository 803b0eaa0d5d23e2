/*
 * A filter that samples a second image. A bitmap passed to updateBitmap is queued as a
 * BitmapUploadTask on the inherited runOnDrawTasks list, and that task uploads it to texture unit
 * 3, keeping the GL id in textureId. onInit looks up the second texture-coordinate attribute and
 * the sampler uniform, and bindSecondTexture feeds them from texCoordBuffer and the texture on
 * unit 3. release recycles the bitmap and deletes the texture when each is owned, then resets
 * textureId to -1.
 */
package app.gpu.filters;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import glfilter.BaseFilter;
import glfilter.TextureRotations;

/**
 * 带第二张输入纹理的滤镜
 */
public class TwoInputFilter extends BaseFilter {
    /**
     * Found in onInit; -1 from glGetAttribLocation means the shader has no second coordinate
     * attribute.
     */
    public int texCoordAttrib;
    public int texture2Uniform;
    public ByteBuffer texCoordBuffer;

    public Bitmap bitmap;
    public int textureId = -1;
    /**
     * recycleBitmap lets recycleOwnedBitmap recycle bitmap, and ownsTexture lets release delete
     * textureId.
     */
    public boolean recycleBitmap = true;
    public boolean ownsTexture = true;

    public TwoInputFilter(String str) {
        super(str);
        setRotation(1, false);
    }

    @Override
    public final void release() {
        recycleOwnedBitmap();
        // The texture is deleted only when owned, but textureId goes back to -1 either way, which
        // lets a later upload task run again.
        if (ownsTexture) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
        textureId = -1;
    }

    @Override
    public final void onDestroyed() {
    }

    public final void setRotation(int rotationDegree, boolean useTextureSize) {
        float[] textureRotationArr = TextureRotations.getRotation(rotationDegree, useTextureSize);
        // 32 bytes hold 8 floats, two coordinates for each of four vertices, so the rotation array
        // must not be longer; flip leaves the float view ready to read from 0.
        ByteBuffer av = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = av.asFloatBuffer();
        floatBuffer.put(textureRotationArr);
        floatBuffer.flip();
        texCoordBuffer = av;
    }

    @Override
    public final int render(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        return super.render(textureId, vertexBuffer, textureBuffer);
    }

    @Override
    public final void bindSecondTexture() {
        // Skipped when the attribute is missing; the texture and sampler are still bound.
        if (texCoordAttrib >= 0) {
            GLES20.glEnableVertexAttribArray(texCoordAttrib);
            texCoordBuffer.position(0);
            GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT,
                    false, 0, texCoordBuffer);
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The sampler reads unit 3, the same unit BitmapUploadTask activates before uploading.
        GLES20.glUniform1i(texture2Uniform, 3);
    }

    @Override
    public void onInit() {
        super.onInit();
        texCoordAttrib = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate2");
        texture2Uniform = GLES20.glGetUniformLocation(programId, "inputImageTexture2");
        if (texCoordAttrib >= 0) {
            GLES20.glEnableVertexAttribArray(texCoordAttrib);
        }
    }

    @Override
    public void updateBitmap(Bitmap newBitmap) {
        Bitmap theBitmap = newBitmap;
        if (theBitmap == null || theBitmap.isRecycled()) {
            return;
        }
        // Passing the bitmap already held is ignored, so it is not recycled and then re-queued.
        if ((newBitmap != null && newBitmap.isRecycled()) || bitmap == newBitmap) {
            return;
        }
        // Forcing recycleBitmap to true makes the previous bitmap get recycled even if ownership
        // had been turned off.
        recycleBitmap = true;
        recycleOwnedBitmap();
        bitmap = newBitmap;
        if (newBitmap != null) {
            // The upload task does nothing while textureId is not -1, so a new bitmap reaches the
            // GPU only after release resets the id.
            BitmapUploadTask bitmapUploadTask = new BitmapUploadTask(this, newBitmap);
            synchronized (runOnDrawTasks) {
                runOnDrawTasks.addLast(bitmapUploadTask);
            }
        }
    }

    @Override
    public final void onOutputSizeChanged(int width, int height) {
        // Only records the size; no buffers or textures are rebuilt.
        this.outputWidth = width;
        this.outputHeight = height;
    }

    public final void recycleOwnedBitmap() {
        if (recycleBitmap) {
            Bitmap myBitmap = bitmap;
            if (myBitmap != null && !myBitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }
}
