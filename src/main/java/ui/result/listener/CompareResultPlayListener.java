/*
 * Click handler for the compare-result screen. Action 0 opens MainActivity; any other value
 * toggles playback of the result media.
 */
package ui.result.listener;

import android.content.Intent;
import android.view.View;

import app.export.EffectController;
import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.activity.result.CompareResultActivity;

public final class CompareResultPlayListener implements View.OnClickListener {
    public final int action;
    public final CompareResultActivity activity;

    public CompareResultPlayListener(CompareResultActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                // The intent has no flags, so this activity stays on the back stack.
                activity.startActivity(new Intent(activity, MainActivity.class));
                break;
            }
            default: {
                EffectController controller = activity.controller;
                if (controller != null) {
                    if (controller.timeline.isPlaying()) {
                        activity.controller.timeline.pause();
                    } else {
                        // The icon status is set before playRange. For example, with duration
                        // 5000000, a currentTime of 5000000 plays from 0, while 1200000 resumes
                        // from there.
                        activity.binding.playIcon.setStatus(2);
                        long duration = activity.resultMedia.durationUs;
                        // restart from the beginning once playback has reached the end
                        long start = activity.controller.timeline.currentTime >= duration ? 0L : activity.controller.timeline.currentTime;
                        activity.controller.timeline.playRange(start, duration);
                    }
                }
                break;
            }
        }
    }
}
