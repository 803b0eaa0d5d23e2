/*
 * Starts range playback in two hops. Mode 0 posts a RangeSeekPostRunnable in mode 1 through
 * TaskRunner, and mode 1 plays from startTime to endTime on the activity's player.
 * RangeSeekPostRunnable mirrors this, so either class's mode 0 leads to the other's mode 1.
 */
package blur;

import app.blur2.AudioController;
import app.thumb.TaskRunner;

public final class RangeSeekApplyRunnable implements Runnable {

    public final BlurSettingCallback holder;
    public final long startTime;
    public final long endTime;
    public final int mode;

    public RangeSeekApplyRunnable(final BlurSettingCallback holder, final long startTime, final long endTime, final int mode) {
        this.mode = mode;
        this.holder = holder;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                final BlurSettingCallback holder = this.holder;
                final long startTime = this.startTime;
                final long endTime = this.endTime;
                // Throws NullPointerException here if holder is null, before anything is posted.
                holder.getClass();
                TaskRunner.post(new RangeSeekPostRunnable(holder, startTime, endTime, 1));
                return;
            }
            default: {
                final BlurSettingCallback holder = this.holder;
                final long startDiff = this.startTime;
                final long endDiff = this.endTime;
                // The activity may be closing by the time this posted job runs. In that case
                // playback is skipped, as it also is when no player exists.
                if (holder.activity.isFinishing() || holder.activity.isDestroyed()) {
                    return;
                }
                final AudioController player = holder.activity.player;
                if (player != null) {
                    player.pipeline.playRange(startDiff, endDiff);
                }
            }
        }
    }
}
