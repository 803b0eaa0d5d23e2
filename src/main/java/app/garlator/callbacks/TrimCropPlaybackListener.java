/*
 * Reacts to player timestamps on the trim/crop screen, posting its UI work to the UI thread. In
 * range mode each start timestamp posts a DispatchTask, and one at or past rangeEnd also stops
 * playback back at rangeStart. At end of playback the screen pauses, the player seeks, and in
 * range mode the cursor returns to rangeStart.
 */
package app.garlator.callbacks;

import com.weltetec.garlator.activity.template.TrimCropActivity;

import app.callback2.TimestampListener;
import app.task3.DispatchTask;

public final class TrimCropPlaybackListener implements TimestampListener {
    public final TrimCropActivity activity;

    @Override
    public void onStart(long outputUs) {
        TrimCropActivity activity = this.activity;
        if (activity.isRangeTrim) {
            activity.runOnUiThread(new DispatchTask(this, outputUs, 3));
            if (outputUs >= activity.rangeEnd) {
                activity.runOnUiThread(new TrimCropStateRunnable(this, 0));
            }
        }
    }

    @Override
    public void onEnd(long outputUs) {
        TrimCropActivity activity = this.activity;
        activity.runOnUiThread(new TrimCropSetupRunnable(activity, 2));
        if (activity.player != null) {
            if (!activity.isRangeTrim) {
                // Outside range mode the player stays at the reported end position; in range mode
                // it rewinds to rangeStart.
                activity.player.seekTo(outputUs);
            } else {
                activity.player.seekTo(activity.rangeStart);
            }
        }
        if (activity.isRangeTrim) {
            activity.runOnUiThread(new TrimCropStateRunnable(this, 1));
        }
    }

    public TrimCropPlaybackListener(TrimCropActivity activity) {
        this.activity = activity;
    }
}
