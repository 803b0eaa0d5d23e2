/*
 * Click handler for the test activity's playback and resolution controls, chosen by action: 0
 * toggles playback, 1 requests "480p", and anything else requests "Original".
 */
package app.ui2;

import android.view.View;

import com.weltetec.garlator.activity.test.BbcBlurTestActivity;

public final class TestOptionClickListener implements View.OnClickListener {

    public final int action;
    public final BbcBlurTestActivity activity;

    public TestOptionClickListener(BbcBlurTestActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        if (action == 0) {
            // Toggle playback; restart from the beginning once the end was reached
            BbcBlurTestActivity act = this.activity;
            // Clicks before the controller exists do nothing.
            if (act.controller != null) {
                if (act.controller.pipeline.isPlaying()) {
                    act.controller.pipeline.pause();
                } else {
                    act.binding.playButton.setStatus(2);
                    long duration = act.videoInfo.durationUs;
                    // At or past the end, such as 5,000,000 µs of 5,000,000, playback starts from
                    // 0; otherwise it resumes at the current time. Either way it runs to the
                    // video's full duration.
                    long start = act.controller.pipeline.currentTime >= duration ? 0 : act.controller.pipeline.currentTime;
                    act.controller.pipeline.playRange(start, duration);
                }
            }
        } else if (action == 1) {
            // 480p
            activity.changeResolution("480p");
        } else {
            // Original
            activity.changeResolution("Original");
        }
    }
}
