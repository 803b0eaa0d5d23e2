package app.gpu.params;

import android.opengl.GLES20;

/**
 * Sets a filter's mix percentage uniform when run on the GL thread before a draw.
 */
public final class MixtureParams implements Runnable {
    public final int location;
    public final float percent;

    public MixtureParams(int location, float percent) {
        this.location = location;
        this.percent = percent;
    }

    @Override
    public void run() {
        GLES20.glUniform1f(location, percent);
    }
}
