/*
 * Click handler for the enhance entry screen: kind 0 finishes the activity and any other kind
 * toggles preview playback.
 */
package app.enhance;

import android.view.View;

import com.weltetec.garlator.activity.enhance.EnhanceEnterActivity;

public final class EnhanceEnterClickHandler implements View.OnClickListener {
    public final EnhanceEnterActivity activity;

    public final int kind;

    public EnhanceEnterClickHandler(EnhanceEnterActivity activity, int type) {
        this.kind = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                activity.finish();
                break;
            default: {
                // Toggles playback; restarts from the beginning once the end is reached.
                EnhanceEnterActivity activity = this.activity;
                // Taps before the player exists do nothing.
                if (activity.player != null) {
                    if (activity.player.timeline.isPlaying()) {
                        activity.player.timeline.pause();
                    } else {
                        // On resume it sets play state 2 and plays from the current time to the
                        // duration, restarting at 0 once the end is reached. Example: duration
                        // 5000000 and currentTime 5000000 play 0 to 5000000; currentTime 2000000
                        // plays 2000000 to 5000000.
                        activity.updatePlayState(2);
                        long duration = activity.getPlayDuration();
                        long val = activity.player.timeline.currentTime;
                        long seekTo;
                        if (val >= duration) {
                            seekTo = 0L;
                        } else {
                            seekTo = val;
                        }
                        activity.player.timeline.playRange(seekTo, duration);
                    }
                }
                break;
            }
        }
    }
}
