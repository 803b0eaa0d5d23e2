/*
 * Wraps a task as a Runnable whose run step is chosen by an action code fixed at construction:
 * code 0 and every code other than 1 skip a null task, while code 1 calls the task directly and so
 * needs it non-null.
 */
package com.weltetec.garlator.activity.splash;

/**
 * Runs the wrapped task in the way selected by the action code.
 */
public final class RunnableDispatcher implements Runnable {
    public final int action;

    public final Runnable task;

    public RunnableDispatcher(Runnable task, int action) {
        this.action = action;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                SplashVideoPager.runIfNotNull(task);
                return;
            case 1:
                task.run();
                return;
            default:
                if (task != null) {
                    task.run();
                }
        }

    }
}
