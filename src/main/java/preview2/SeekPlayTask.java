/*
 * Carries a target time to one of two seek paths, chosen by kind. Kind 0, queued on the scheduler
 * by seekTo, records the time as currentTime and redraws it with pending renders cleared. Any
 * other kind moves the frame sink itself: it requires a preview surface, an EGL surface and a
 * framebuffer, makes the EGL surface current, makes sure video is initialized, then seeks the
 * sink.
 */
package preview2;

import android.util.Log;

import java.util.Objects;

public final class SeekPlayTask implements Runnable {

    public final PreviewController controller;
    public final long time;
    public final int kind;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                PreviewController previewController = this.controller;
                long time = this.time;
                Objects.requireNonNull(previewController);
                if (PreviewController.DEBUG) {
                    Log.e("PreviewController", "seekTo: time->" + time + " event thread");
                }
                previewController.currentTime = time;
                previewController.refreshFrame(previewController.currentTime, false, true);
                break;
            }
            default: {
                PreviewController previewController = this.controller;
                long tt = this.time;
                // If the preview surface, EGL surface or framebuffer is missing, the seek is
                // skipped without logging.
                if (previewController.previewSurface == null) break;
                if (previewController.eglSurface == null) break;
                if (previewController.eglRenderer == null) break;
                try {
                    previewController.eglCore.makeCurrent(previewController.eglSurface);
                    previewController.initVideo();
                    previewController.frameSink.seek(tt);
                }
                catch (Exception e) {
                    Log.e("PreviewController", "play: ", e);
                    // After a failure, the default surface is made current again so the window
                    // surface is not left current; an error during that restore is also only
                    // logged.
                    try {
                        previewController.eglCore.makeCurrent(previewController.defaultSurface);
                    }
                    catch (Throwable restoreError) {
                        Log.e("PreviewController", "play: ", restoreError);
                    }
                }
            }
        }
    }

    public SeekPlayTask(PreviewController controller, long time, int kind) {
        this.kind = kind;
        this.controller = controller;
        this.time = time;
    }
}
