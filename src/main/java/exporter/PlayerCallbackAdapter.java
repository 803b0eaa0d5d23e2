/*
 * Adapts the editor's SpeedPreviewRenderer into the preview controller's video source. A seek
 * rebuilds the renderer's schedule of upcoming clips from the new time. Each frame flushes due
 * clips when playing forward, marks the renderer started or not, updates every clip for the time
 * and draws the root node to the canvas.
 */
package exporter;

import render.RenderContext;
import preview.PreviewController;
import app.gl2.BindableSurface;

public final class PlayerCallbackAdapter implements PreviewController.VideoSource {

    public final SpeedEditor editor;

    public PlayerCallbackAdapter(SpeedEditor editor) {
        this.editor = editor;
    }

    @Override
    public boolean isReady() {
        return editor.renderer2.initialized;
    }

    @Override
    public void seekTo(long timeUs) {
        editor.renderer2.rebuildPendingClips(timeUs);
        editor.renderer2.flushDueClips(timeUs);
    }

    @Override
    public void renderFrame(BindableSurface canvas, long timeUs, boolean forward) {
        System.currentTimeMillis();

        if (forward) editor.renderer2.flushDueClips(timeUs);

        // started drives clip touchability and the renderers' strictWait inside updateClipTime, so
        // it has to be set before updateAllClipTimes runs.
        editor.renderer2.started = forward;
        editor.renderer2.updateAllClipTimes(timeUs);
        System.currentTimeMillis();
        editor.renderer2.rootNode.render(canvas);
    }


    @Override
    public void prepare(RenderContext pool) {
        editor.renderer2.start2(pool);
    }

    @Override
    public void release() {
        editor.renderer2.stop();
    }
}
