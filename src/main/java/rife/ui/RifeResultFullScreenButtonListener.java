/*
 * Click handler for the full-screen result view: action 0 closes the activity and any other action
 * pauses the effect timeline if it is playing; the null check covers the time before the preview
 * surface is created and after it is destroyed, when effectController is null.
 */
package rife.ui;

import android.view.View;

import com.weltetec.garlator.activity.rife.RifeResultFullScreenActivity;

public final class RifeResultFullScreenButtonListener implements View.OnClickListener {
    public final RifeResultFullScreenActivity activity;
    public final int action;

    public RifeResultFullScreenButtonListener(RifeResultFullScreenActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (this.action) {
            case 0:
                activity.finish();
                break;
            default:
                if (activity.effectController != null) {
                    if (activity.effectController.timeline.isPlaying()) {
                        activity.effectController.timeline.pause();
                    }
                }
                break;
        }

    }
}
