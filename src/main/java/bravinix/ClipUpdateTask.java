/*
 * Link in the updateClipRes chain. It runs as the task carried by the player's GL-thread job and
 * passes its stored arguments to a new ClipUpdateRunnable on TaskRunner, so any latch wait happens
 * there rather than on the thread that ran this task.
 */
package bravinix;

import app.thumb.TaskRunner;

import java.util.Objects;

public final class ClipUpdateTask implements Runnable {
    public final ClipEditPanel panel;
    public final boolean animate;
    public final long time;
    public final Runnable callback;

    public ClipUpdateTask(ClipEditPanel panel, boolean animate, long time, Runnable callback) {
        this.panel = panel;
        this.animate = animate;
        this.time = time;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ClipEditPanel panel = this.panel;
        var animate = this.animate;
        var time = this.time;
        var callback = this.callback;
        Objects.requireNonNull(panel);
        TaskRunner.execute(new ClipUpdateRunnable(panel, animate, time, callback));
    }
}
