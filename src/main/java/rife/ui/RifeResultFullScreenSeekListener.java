/*
 * Lets the user scrub the full-screen result preview with a 0 to 100 seek bar, pausing playback
 * and mapping the bar position onto the speed-scaled timeline.
 */
package rife.ui;

import android.widget.SeekBar;

import com.weltetec.garlator.activity.rife.RifeResultFullScreenActivity;

public final class RifeResultFullScreenSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final RifeResultFullScreenActivity activity;

    public RifeResultFullScreenSeekListener(RifeResultFullScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek; progress set from code is ignored.
        if (!fromUser) {
            return;
        }
        if (activity.effectController != null) {
            activity.effectController.timeline.pause();

            // Timeline length is source duration divided by speed: 10,000,000 at speed 0.5 gives
            // 20,000,000, progress 25 seeks to 5,000,000, and the shown progress is scaled back by
            // speed to source time, 2,500,000.
            long duration = (long) (activity.sourceTrackInfo.durationUs / activity.speed);
            long time = progress * duration / 100;
            activity.effectController.timeline.seekTo(time);
            RifeResultFullScreenActivity.updateProgress(activity, (long) (time * activity.speed));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
