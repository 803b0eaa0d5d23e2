/*
 * SurfaceTexture that owns the GL texture name it wraps: release frees the surface, deletes that
 * texture and marks the object released, which isReleased and toString then report.
 */
package app.video3;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

/**
 * SurfaceTexture that deletes its GL texture on release and remembers that it was released.
 */
public final class ManagedSurfaceTexture extends SurfaceTexture {

  public volatile boolean released;
  public int textureId;

  public ManagedSurfaceTexture(int texureId) {
    super(texureId);
    this.textureId = texureId;
  }

  @Override
  public final void release() {
    super.release();
    // Needs a current GL context on the calling thread; after this call, textureId is set to -1 to
    // mark the texture as deleted.
    GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    textureId = -1;
    // The field is volatile, so other threads that call isReleased see the change.
    released = true;
  }

  @Override
  public final boolean isReleased() {
    return released;
  }

  @Override
  public final String toString() {
    return "OSurfaceTexture{" +
        "texureId=" + textureId +
        ", isReleased=" + isReleased() +
        '}';
  }
}
