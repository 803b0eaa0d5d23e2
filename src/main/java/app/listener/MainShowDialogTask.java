/*
 * Delayed follow-up queued by MainLoadCallback. If the activity is alive and animPending is still
 * set, it clears the flag and runs MainTaskRunnable type 5 through checkThenRun.
 */
package app.listener;

public final class MainShowDialogTask implements Runnable {

    public final MainLoadCallback holder;

    public MainShowDialogTask(final MainLoadCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        if (!this.holder.activity.isDestroyed() && !this.holder.activity.isFinishing() && this.holder.activity.animPending) {
            this.holder.activity.animPending = false;
            this.holder.activity.checkThenRun(new MainTaskRunnable(this.holder.activity, 5));
        }
    }
}
