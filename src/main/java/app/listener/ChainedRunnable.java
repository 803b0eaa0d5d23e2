/*
 * Wraps a Runnable and runs it from run(), taking the branch picked by the kind given at
 * construction. Kind 0 first logs a stop-play step. Kind 1 runs the task with no null check, so it
 * needs a non-null task. Every other kind runs the task only when it is non-null.
 */
package app.listener;

import android.util.Log;

public final class ChainedRunnable implements Runnable {
    public final int kind;
    public final Runnable task;

    public ChainedRunnable(Runnable r, int kind) {
        this.kind = kind;
        task = r;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0: {
                Log.e("TemplatePreviewActivity", "onStopPlay: step2");
                if (task != null) {
                    task.run();
                }
                break;
            }
            case 1: {
                task.run();
                break;
            }
            case 2: {
                if (task != null) {
                    task.run();
                }
                break;
            }
            case 3: {
                if (task != null) {
                    task.run();
                }
                break;
            }
            default: {
                if (task != null) {
                    task.run();
                }
                break;
            }
        }
    }
}
