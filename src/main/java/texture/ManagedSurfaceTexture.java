/*
 * A SurfaceTexture that owns the GL texture name it is built on. release frees the SurfaceTexture,
 * deletes that texture, sets textureId to -1 and marks the object released, which isReleased and
 * toString then report.
 */
package texture;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

public final class ManagedSurfaceTexture extends SurfaceTexture {

    public int textureId;
    /**
     * Volatile, so a release on one thread is visible to isReleased on another.
     */
    public volatile boolean released;

    public ManagedSurfaceTexture(int text)
    {
        super(text);
        textureId = text;
    }

    @Override
    public final void release()
    {
        super.release();
        // the GL texture is owned by this object and is deleted with it
        GLES20.glDeleteTextures(1, new int[] {textureId}, 0);
        textureId = -1;
        released = true;
    }

    @Override
    public final boolean isReleased() {
        return released;
    }

    @Override
    public final String toString() {
        return "OSurfaceTexture{" +
                "texureId=" + textureId + ", isReleased=" + released +
                '}';
    }
}
