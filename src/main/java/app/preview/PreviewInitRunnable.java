/*
 * Runs one of three PreviewController setup steps as a Runnable, chosen by mode: making the main
 * EGL surface current again, building the frame pool and GL state, or starting audio. Failures in
 * GL or audio setup are logged under the PreviewController tag instead of being thrown, so the
 * thread running the task carries on.
 */
package app.preview;

import android.util.Log;

import render.FrameBufferPool;

import java.util.Objects;

public final class PreviewInitRunnable implements Runnable {
    public final int mode;
    public final PreviewController preview;

    public PreviewInitRunnable(final PreviewController preview, final int mode) {
        this.mode = mode;
        this.preview = preview;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                final PreviewController preview = this.preview;
                // With no display yet, nothing happens.
                if (preview.glDisplay != null) {
                    preview.glDisplay.makeCurrent(preview.eglSurface);
                    break;
                }
                break;
            case 1:
                final PreviewController preview2 = this.preview;
                // The pool is assigned before initGL runs, so it is still in place when initGL
                // throws.
                Objects.requireNonNull(preview2);
                (preview2.framePool = new FrameBufferPool()).setCapacity(104857600);
                try {
                    preview2.initGL();
                }
                catch (Exception ex) {
                    Log.e("PreviewController", "init: ", (Throwable)ex);
                }
                break;
            default:
                final PreviewController preview3 = this.preview;
                Objects.requireNonNull(preview3);
                try {
                    preview3.initAudio();
                }
                catch (Exception ex2) {
                    Log.e("PreviewController", "init: ", (Throwable)ex2);
                }
                break;
        }
    }
}
