/*
 * Forwards events for an owning GlRenderer. An index goes to the owner's listener as a
 * SourceListener. An elapsed time is logged under the owner's tag and then triggers a refresh post
 * through the owner's outputSink.
 */
package app.bramevik;

import android.util.Log;

import events.SourceListener;
import listeners.IntCallback;
import listeners.LongCallback;
import preview2.PreviewController;

public final class RendererListener implements LongCallback, IntCallback {
    public final GlRenderer owner;

    public RendererListener(GlRenderer owner) {
        this.owner = owner;
    }

    @Override
    public final void onIndex(int index) {
        GlRenderer.Listener listener = this.owner.listener;
        if (listener != null) {
            ((SourceListener) listener).onSourceReady(index);
        }
    }

    @Override
    public final void onElapsed(long timeUs) {
        GlRenderer _owner = this.owner;
        Log.e(_owner.tag, "doInit: " + timeUs);
        // outputSink is cast to CallbackAdapter, whose postRefresh queues a ControllerTask on the
        // main handler.
        final PreviewController.Renderer.RenderCallback updater = _owner.outputSink;
        if (updater != null) {
            ((CallbackAdapter) updater).postRefresh();
        }
    }
}
