/*
 * Represents a 2D RGBA texture whose storage is reserved with glTexImage2D and filled from bitmaps
 * with texSubImage2D. BaseTexture supplies the id, the validity check and bind/unbind. dims serves
 * as both the size and the allocation flag. clearTexId zeroes dims, so a later allocate at the old
 * size is not skipped as unchanged.
 */
package app.gl2;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import geom.Size;
import gl.GlUtil;
import gammamath.Strings;

public final class Texture2D extends BaseTexture implements Texture {

    public final Size dims = new Size();

    @Override
    public final void clearTexId() {
        super.clearTexId();
        dims.width = 0;
        dims.height = 0;
    }

    /**
     * Throws without a valid id, and returns false for sizes outside 1..max texture size (with max
     * 4096, allocate(5000, 100) logs and fails). Returns true without reallocating when the size
     * matches dims.
     */
    public final boolean allocate(int width, int height){
        if(!isValid()){
            throw new IllegalStateException("has not initialized");
        }

        int maxSize = GlUtil.getMaxTextureSize(true);
        boolean withinLimit;
        if (width <= maxSize && height <= maxSize && width > 0 && height > 0) {
            withinLimit = true;
        } else {
            Strings.logAppend(Strings.concat("checkSizeLimit: maxTextureSize:", maxSize, "   w:", width, " h:"), height, "GlUtil");
            withinLimit = false;
        }

        if(!withinLimit){
            Log.e(tag, "init: exceed size limit "+width+" " + height);
            return false;
        }

        if(dims.width == width && dims.height == height) {
            Log.e(tag, "resize: size the same "+width+" " + height);
            return true;
        }

        // dims is set before the upload, so when GL reports an error, clearTexId resets it to zero
        // along with the id.
        dims.width = width;
        dims.height = height;

        bindTexture();
        // A null pixel pointer reserves uninitialized storage at level 0.
        GLES20.glTexImage2D(
                getTarget(),
                0,
                GLES20.GL_RGBA,
                dims.width,
                dims.height,
                0,
                GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE,
                null);

        unbindTexture();

        if(GlUtil.checkGlError("texture init")){
            clearTexId();
            return false;
        }

        return true;
    }

    public final boolean isAllocated() {
        return dims.width > 0 && dims.height > 0;
    }

    @Override
    public final int getWidth() {
        return size().width;
    }

    @Override
    public final int getHeight() {
        return size().height;
    }

    // Byte size of the RGBA storage.
    @Override
    public final int getFormat() {
        // For example, a 100 x 50 texture gives 50 * (100 * 4) = 20000.
        return getHeight() * (getWidth() * 4);
    }

    @Override
    public final int getTarget() {
        return GLES20.GL_TEXTURE_2D;
    }


    /**
     * Copies the bitmap into existing storage at (left, top). It does nothing without a valid id
     * or when GLUtils cannot map the bitmap's type. A bitmap larger than the texture only logs a
     * warning before the upload is tried, and any exception from texSubImage2D is swallowed.
     */
    public final void uploadBitmap(Bitmap bitmap, int left, int top) {

        if(!isValid())
            return;

        try {
            // GLUtils.getType throws for bitmap configs it cannot map, so the call serves as a
            // check.
            GLUtils.getType(bitmap);
        }catch (Exception e){
            Log.e(tag, "uploadData: ", e);
            return;
        }

        int w = getWidth();
        int h = getHeight();
        if(bitmap.getWidth() > w || bitmap.getHeight() > h){
            Log.e(tag, "uploadData: warning bitmap size gt texture size "+new StringBuilder(32)
                    .append("bmSize[")
                    .append(bitmap.getWidth())
                    .append(", ")
                    .append(bitmap.getHeight())
                    .append("], ")
                    .append("texSize")
                    .append(dims));
        }

        // Alignment 1 lets rows of any byte width unpack without row padding.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);

        bindTexture();

        try {
            GLUtils.texSubImage2D(getTarget(), 0, left, top, bitmap);
        }catch (Exception e){

        }
        unbindTexture();
    }

    @Override
    public final Size size() {
        return dims;
    }

}
