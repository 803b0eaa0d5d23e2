/*
 * Uploads a filter's second-input bitmap to a GL texture on texture unit 3 and stores the id in
 * the filter. It does nothing if the filter already has a texture id, or if the bitmap is null or
 * recycled.
 */
package app.gpu.filters;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import app.texture.VertexData;

public final class BitmapUploadTask implements Runnable {

    public final TwoInputFilter filter;
    public final Bitmap bitmap;

    public BitmapUploadTask(TwoInputFilter twoInputFilter, Bitmap bitmap) {
        filter = twoInputFilter;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        TwoInputFilter twoInputFilter = filter;
        // -1 means no texture is held, so a task queued earlier that has already uploaded makes
        // later tasks no-ops.
        if (twoInputFilter.textureId != -1) {
            return;
        }
        Bitmap bitmap = this.bitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        twoInputFilter.textureId = VertexData.loadTexture(bitmap, -1);
    }
}
