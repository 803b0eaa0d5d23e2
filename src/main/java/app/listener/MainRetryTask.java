/*
 * Delayed follow-up queued by MainImageCallback. If the activity is alive and animPending is still
 * set, it clears the flag and runs MainActionTask type 8 through checkThenRun.
 */
package app.listener;

public final class MainRetryTask implements Runnable {

    public final MainImageCallback holder;

    public MainRetryTask(final MainImageCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        if (!this.holder.activity.isDestroyed() && !this.holder.activity.isFinishing() && this.holder.activity.animPending) {
            this.holder.activity.animPending = false;
            this.holder.activity.checkThenRun(new MainActionTask(this.holder.activity, 8));
        }
    }
}
