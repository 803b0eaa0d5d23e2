package frame;

import android.util.Log;

import preview.PreviewController;

/**
 * Renders a PreviewController's video source at one time into its preview surface, on the GL
 * thread. Nothing is drawn while the surface, its EGL surface or its renderer is missing.
 */
public final class RenderFrameTask implements Runnable {
    public final Object target;
    public final long timeUs;
    public final boolean setTimestamp;
    public final int kind;

    public RenderFrameTask(Object target, long timeUs, boolean setTimestamp, int kind) {
        this.target = target;
        this.timeUs = timeUs;
        this.setTimestamp = setTimestamp;
        this.kind = kind;
    }

    @Override
    public final void run() {
        PreviewController controller = (PreviewController) target;
        if (controller.previewSurface == null || controller.eglPreviewSurface == null
                || controller.previewRenderer == null) {
            return;
        }
        try {
            controller.eglCore.makeCurrent(controller.eglPreviewSurface);
            controller.initVideoSource();
            controller.previewRenderer.resize(controller.previewWidth, controller.previewHeight);
            controller.videoSource.renderFrame(controller.previewRenderer, timeUs, setTimestamp);
        } catch (Throwable e) {
            Log.e("PreviewController", "requestRenderToPreview: ", e);
            // Falls back to the default surface so the GL thread keeps a current context.
            try {
                controller.eglCore.makeCurrent(controller.defaultSurface);
            } catch (Throwable e2) {
                Log.e("PreviewController", "requestRenderToPreview: ", e2);
            }
        }
    }
}
