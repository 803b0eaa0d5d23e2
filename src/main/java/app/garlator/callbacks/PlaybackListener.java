/*
 * Receives playback start and end times from the player and forwards them to the UI thread,
 * logging the gap between consecutive starts.
 */
package app.garlator.callbacks;

import android.util.Log;

import com.weltetec.garlator.activity.template.EditTemplateActivity;

import app.callback2.TimestampListener;
import app.task3.DispatchTask;
import gammamath.Strings;

public final class PlaybackListener implements TimestampListener {
    public final EditTemplateActivity activity;

    @Override
    public void onStart(long timestamp) {
        // Logs the timestamp and the milliseconds since the previous onStart, then resets playing
        // for the next gap.
        Log.e(this.activity.TAG, Strings.concatBuilder("getBaseOnPlayListener: ", timestamp, "    ").append(System.currentTimeMillis() - this.activity.playing).toString());
        this.activity.playing = System.currentTimeMillis();
        this.activity.runOnUiThread(new PlayerTaskRunnable(this, timestamp, 0));
    }

    @Override
    public void onEnd(long timestamp) {
        this.activity.runOnUiThread(new DispatchTask(this, timestamp, 2));
    }

    public PlaybackListener(EditTemplateActivity activity) {
        this.activity = activity;
    }
}
