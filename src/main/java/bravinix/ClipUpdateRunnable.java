/*
 * Final stage of ClipEditPanel.updateClipRes, run through TaskRunner. It can first wait for
 * loadLatch. Then, if the panel still has an activity and a player, it stops playback at the
 * requested time and applies that time on the GL thread synchronously. Last, it posts the callback
 * to the UI thread.
 */
package bravinix;

import android.util.Log;

import app.garlator.callbacks.PlayerTaskRunnable;
import app.tasks3.TaskDispatcher;

import java.util.Objects;

public final class ClipUpdateRunnable implements Runnable {
    public final ClipEditPanel panel;
    public final boolean awaitLatch;
    public final long time;
    public final Runnable callback;

    public ClipUpdateRunnable(ClipEditPanel panel, boolean awaitLatch, long time, Runnable callback) {
        this.panel = panel;
        this.awaitLatch = awaitLatch;
        this.time = time;
        this.callback = callback;
    }

    @Override
    public final void run() {
        var panel = this.panel;
        var awaitLatch = this.awaitLatch;
        var time = this.time;
        var callback = this.callback;
        Objects.requireNonNull(panel);
        // Block until the player signals that the replaced resource is ready
        if (awaitLatch) {
            try {
                panel.loadLatch.await();
            } catch (InterruptedException e) {
                Log.e("ClipEditPanel", "updateClipRes: ", e);
            } finally {
                // Cleared whether the wait ended normally or by interrupt, so release finds no
                // stale latch to count down.
                panel.loadLatch = null;
            }
        }
        var activity = panel.activity;
        // After release the activity is null, so the remaining steps, including the callback, are
        // skipped.
        if (activity != null) {
            var player = activity.player;
            if (player != null) {
                player.playing = false;
                player.currentTime = time;
                player.runOnGlThreadSync(new PlayerTaskRunnable(player, time, 4));
                panel.activity.runOnUiThread(new TaskDispatcher(panel, callback, 14));
            }
        }
    }
}
