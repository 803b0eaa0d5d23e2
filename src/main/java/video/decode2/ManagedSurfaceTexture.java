/*
 * A SurfaceTexture that keeps its GL texture name. On release it also deletes that texture, sets
 * the name to -1 and raises a volatile released flag, which isReleased returns.
 */
package video.decode2;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

public final class ManagedSurfaceTexture extends SurfaceTexture {
    public volatile boolean released;

    public int textureId;

    public ManagedSurfaceTexture(int textureId) {
        super(textureId);
        this.textureId = textureId;
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    @Override
    public void release() {
        super.release();
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        textureId = -1;
        released = true;
    }

    @Override
    public String toString() {
        return "OSurfaceTexture{" +
                "texureId=" + textureId +
                ", isReleased=" + released +
                '}';
    }
}
