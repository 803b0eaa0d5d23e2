/*
 * Twin of RangeSeekApplyRunnable with the roles swapped. Mode 0 posts a RangeSeekApplyRunnable in
 * mode 1 through TaskRunner, and mode 1 plays startTime to endTime on the activity's player.
 */
package blur;

import app.blur2.AudioController;
import app.thumb.TaskRunner;

public final class RangeSeekPostRunnable implements Runnable {

  public final BlurSettingCallback holder;
  public final long startTime;
  public final long endTime;
  public final int mode;

  public RangeSeekPostRunnable(final BlurSettingCallback holder, final long startTime, final long endTime, final int mode) {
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
        // A null holder fails here with NullPointerException, so nothing is posted.
        holder.getClass();
        TaskRunner.post(new RangeSeekApplyRunnable(holder, startTime, endTime, 1));
        return;
      }
      default: {
        final BlurSettingCallback holder = this.holder;
        final long startDiff = this.startTime;
        final long endDiff = this.endTime;
        // Skips playback once the activity is finishing or destroyed, and also when the player is
        // null.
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
