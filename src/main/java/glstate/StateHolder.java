package glstate;

import android.opengl.GLES20;

/**
 * Holds the name of a drawer's GL buffer object; 0 means none is allocated.
 */
public final class StateHolder {
    public int id;

    public StateHolder(int id) {
        this.id = id;
    }

    /** Deletes the buffer if there is one, so the GL context must be current. */
    public void release() {
        if (id != 0) {
            GLES20.glDeleteBuffers(1, new int[]{id}, 0);
            id = 0;
        }
    }
}
