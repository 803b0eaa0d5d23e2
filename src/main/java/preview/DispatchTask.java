/*
 * Moves a task from the controller's scheduler onto a worker. Action 0 posts it to the GL thread
 * wrapped in a ChainedRunnable, and any other action hands it to the audio executor.
 */
package preview;

import app.listener.ChainedRunnable;

public final class DispatchTask implements Runnable {
    public final int action;
    public final PreviewController controller;
    public final Runnable task;

    @Override
    public final void run() {
        switch (action) {
            case 0:
                controller.glThread.post(new ChainedRunnable(task, 3));
                break;
            default:
                controller.audioExecutor.execute(task);
                break;
        }
    }

    public DispatchTask(PreviewController controller, Runnable task, int action) {
        this.action = action;
        this.controller = controller;
        this.task = task;
    }
}
