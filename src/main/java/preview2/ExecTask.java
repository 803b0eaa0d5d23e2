/*
 * Forwards a caller's Runnable, from the scheduler thread, to its target: kind 0 submits it to
 * renderExecutor, and any other kind posts it to glCore wrapped in a ChainedRunnable.
 */
package preview2;

import app.listener.ChainedRunnable;

public final class ExecTask implements Runnable {

    public final PreviewController controller;
    public final Runnable task;
    public final int kind;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                this.controller.renderExecutor.execute(this.task);
                break;
            }
            default: {
                this.controller.glCore.post(new ChainedRunnable(this.task, 4));
            }
        }
    }

    public ExecTask(PreviewController controller, Runnable task, int kind) {
        this.kind = kind;
        this.controller = controller;
        this.task = task;
    }
}
