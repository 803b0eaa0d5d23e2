/*
 * Adapts a Runnable to both an ad-close callback and an activity-result callback, running the same
 * task in either case.
 */
package app.norvorix.export;

import androidx.activity.result.ActivityResult;

import app.ad.Callback;

public final class RunnableCallback implements Callback, androidx.activity.result.ActivityResultCallback {
    public final int kind;
    public final Runnable task;

    public RunnableCallback(Runnable task, int kind) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public final void onActivityResult(Object result) {
        final Runnable task = this.task;
        // The cast only checks the type; neither the result code nor the data is used.
        final ActivityResult result1 = (ActivityResult) result;
        // onActivityResult skips a null task, while onAdClosed below requires one.
        if (task != null) {
            task.run();
        }
    }

    @Override
    public final void onAdClosed() {
        switch (kind) {
            default:
        // Every kind runs the task.
        task.run();
        }
    }
}
