/*
 * Runs one of two deferred actions on the speed screen, chosen by mode. Mode 0 sizes the work from
 * the display container and applies a resolution by device tier. Any other value leaves the screen
 * as a back navigation and resets playback timing.
 */
package app.speed;

import android.app.Activity;
import android.content.Intent;

import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity;

import app.timing.PlaybackTimer;
import app.videoexport.AppFeatureManager;

public final class SpeedAdjustRunnable implements Runnable {
    public final SpeedAdjustActivity activity;
    public final int mode;
    public SpeedAdjustRunnable(SpeedAdjustActivity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }
    @Override
    public final void run() {
        switch (mode) {
            case 0:
                SpeedAdjustActivity speedActivity = this.activity;
                // Stores the container's area in pixels, for example 1080 × 1920 = 2,073,600. This
                // needs layout to be done, because both sizes are 0 before layout.
                speedActivity.editProject.speedEditor.speedScale = speedActivity.viewBinding.displayContainer.getWidth() * speedActivity.viewBinding.displayContainer.getHeight();
                // High-end and mid-high-end devices get resolution 2, and all others get 1.
                if (!AppFeatureManager.getInstance().isHighEnd() && !AppFeatureManager.getInstance().isMidHighEnd()) {
                    speedActivity.applyResolution(1);
                } else {
                    speedActivity.applyResolution(2);
                }
                break;
            default:
                Activity backActivity = this.activity;
                Intent intent = new Intent();
                // RESULT_CANCELED is sent together with this extra.
                intent.putExtra("edit_page_back_key", true);
                // The extra marks that the page was left through back.
                backActivity.setResult(Activity.RESULT_CANCELED, intent);
                backActivity.finish();
                // The timer is reset after the finish request.
                PlaybackTimer.reset();
                break;
        }
    }
}
