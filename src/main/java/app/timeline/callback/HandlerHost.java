/*
 * Lets callers post typed Runnables, now or after a delay, and obtain a RenderContext and a
 * TaskHandler.
 */
package app.timeline.callback;

import app.player2.TaskHandler;
import render.RenderContext;

public interface HandlerHost {
    void post(int type, Runnable runnable);

    void postDelayed(int type, Runnable runnable, long delay);

    RenderContext getFrameSource();

    TaskHandler getTrackSource();


}
