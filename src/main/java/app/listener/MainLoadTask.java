/*
 * Delayed follow-up queued by MainPreloadCallback. If the activity is alive and animPending is
 * still set, it clears the flag and runs MainTaskRunnable type 7 through checkThenRun.
 */
package app.listener;

public final class MainLoadTask implements Runnable {

    public final MainPreloadCallback holder;

    public MainLoadTask(final MainPreloadCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        if (!this.holder.activity.isDestroyed() && !this.holder.activity.isFinishing() && this.holder.activity.animPending) {
            this.holder.activity.animPending = false;
            this.holder.activity.checkThenRun(new MainTaskRunnable(this.holder.activity, 7));
        }
    }
}
