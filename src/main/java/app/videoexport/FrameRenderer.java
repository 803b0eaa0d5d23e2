package app.videoexport;

import app.callbacks.ActionCallback;
import app.gl2.BindableSurface;
import egl.EglCore;

/**
 * A video input that sets the export's pace: getEncodeTime blocks until it has the next frame and
 * tells its time, renderFrame then draws that frame into the encoder's surface.
 */
public interface FrameRenderer {
    void init(EglCore sharedContext, int width, int height, ActionCallback callback);

    long getEncodeTime();

    boolean isReady();

    void renderFrame(BindableSurface output);

    void releaseResources();
}
