/*
 * Adapts one held object to two callback interfaces. onIndex casts it to GlRenderer and passes the
 * index to that renderer's listener as a SourceListener. postRefresh casts it to PreviewController
 * and posts a ControllerTask with code 2 to the main handler.
 */
package app.bramevik;

import threading.MainHandler;
import events.SourceListener;
import listeners.IntCallback;
import preview2.ControllerTask;
import preview2.PreviewController;

public final class CallbackAdapter implements IntCallback, PreviewController.Renderer.RenderCallback {
    /**
     * Typed as Object because each method casts it differently; calling a method whose cast does
     * not fit the held object throws ClassCastException.
     */
    public final Object target;

    @Override
    public final void onIndex(int index) {
        GlRenderer.Listener listener = ((GlRenderer) target).listener;
        if (listener != null) {
            ((SourceListener) listener).onSourceReady(index);
        }
    }

    public CallbackAdapter(Object target) {
        this.target = target;
    }

    public final void postRefresh() {
        final PreviewController ctr = ((PreviewController) this.target);
        final ControllerTask task = new ControllerTask(ctr, 2);
        MainHandler.handler.postDelayed(task, 0L);
    }
}
