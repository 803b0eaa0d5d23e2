/*
 * Entry-screen click listener: kind 0 starts enhancement with tryEnhance(false), the path
 * EnhanceEnterRunnable kind 1 takes with true, and any other kind only pauses the preview.
 */
package app.enhance;

import android.view.View;

import com.weltetec.garlator.activity.enhance.EnhanceEnterActivity;

public final class EnhanceEnterClickListener implements View.OnClickListener {
    public final EnhanceEnterActivity activity;

    public final int kind;

    public EnhanceEnterClickListener(EnhanceEnterActivity activity, int type) {
        this.kind = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                activity.tryEnhance(false);
                break;
            default: {
                // Pauses playback if it is running.
                EnhanceEnterActivity activity = this.activity;
                // Checks null and playing state, so extra taps while paused or before init do
                // nothing.
                if (activity.player != null && activity.player.timeline.isPlaying()) {
                    activity.player.timeline.pause();
                }
                break;
            }
        }
    }
}
