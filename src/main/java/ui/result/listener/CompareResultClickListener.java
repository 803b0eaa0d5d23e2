/*
 * Click handler for the compare-result screen, chosen by action: action 0 closes the activity,
 * action 1 shows tipText as a toast, and any other value pauses playback.
 */
package ui.result.listener;

import android.view.View;

import app.thumb.ToastUtils;
import app.export.EffectController;
import com.weltetec.garlator.activity.result.CompareResultActivity;

public final class CompareResultClickListener implements View.OnClickListener {
    public final int action;
    public final CompareResultActivity activity;

    public CompareResultClickListener(CompareResultActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                activity.finish();
                break;
            }
            case 1: {
                ToastUtils.showShortToast(activity.tipText);
                break;
            }
            default: {
                EffectController controller = activity.controller;
                // controller exists only between surface creation and destruction, so the null
                // check covers clicks made outside that window.
                if (controller != null && controller.timeline.isPlaying()) {
                    activity.controller.timeline.pause();
                }
                break;
            }
        }
    }
}
