/*
 * Holds the setup and teardown steps PreviewController posts to its workers. Action 0 creates the
 * frame buffer pool and prepares the video source, action 1 builds the audio track, and any other
 * action makes the default EGL surface current. Setup failures are only logged, so the controller
 * keeps running.
 */
package preview;

import android.util.Log;

import egl.EglCore;
import render.FrameBufferPool;

public final class PreviewTask implements Runnable {
    public final int action;
    public final PreviewController controller;

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                PreviewController controller = this.controller;
                controller.sourceCache = new FrameBufferPool();
                // 100 * 1024 * 1024 is 104,857,600. The pool must exist before initVideoSource,
                // which hands it to the video source.
                controller.sourceCache.setMaxSize(100 * 1024 * 1024); // 100mb
                try {
                    controller.initVideoSource();
                } catch (Exception e) {
                    Log.e(PreviewController.DEBUG_TAG, "init: ", e);
                }
                break;
            }
            case 1: {
                PreviewController controller = this.controller;
                try {
                    controller.initAudioTrack();
                } catch (Exception e) {
                    Log.e(PreviewController.DEBUG_TAG, "init: ", e);
                }
                break;
            }
            default: {
                PreviewController controller = this.controller;
                EglCore eglCore = controller.eglCore;
                // Binding the default surface leaves a surface current on the GL thread after
                // releaseSurface drops the window surface.
                if (eglCore != null) {
                    eglCore.makeCurrent(controller.defaultSurface);
                }
                break;
            }
        }
    }

    public PreviewTask(PreviewController controller, int action) {
        this.action = action;
        this.controller = controller;
    }
}
