/*
 * Handles clicks on the speed editing screen. Mode 0 serves the back button, the export button and
 * the container area by comparing the clicked view's id, and any other mode toggles speed mode.
 * Export either opens the resolution picker, wired with compatibility and resolution listeners, or
 * opens billing when playback is not allowed.
 */
package app.speed;

import android.view.View;

import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity;

import app.clicks.AppUtils;
import playback.engine.PlayerBase;
import app.promo.BillingManager;

public final class SpeedEditClickListener implements View.OnClickListener {
    public final SpeedAdjustActivity activity;
    public final int mode;

    public SpeedEditClickListener(SpeedAdjustActivity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                SpeedAdjustActivity speedActivity = this.activity;

                // The player is released on every mode-0 click, before the throttle, so even a
                // dropped double tap stops playback.
                PlayerBase player = speedActivity.player;
                if (player != null) {
                    player.release();
                }

                // Throttle click events to prevent accidental double-tap actions
                long currentTime = System.currentTimeMillis();
                // lastPosition holds the time of the last accepted click, and taps within 800 ms
                // of it are dropped. Clicks at 1000 and 1500 ms run only the first, while clicks
                // at 1000 and 1800 ms both run.
                if (currentTime - speedActivity.lastPosition >= 800L) {
                    speedActivity.lastPosition = currentTime;
                    int clickedViewId = v.getId();

                    // Views are matched by id through the view binding. An id that matches none of
                    // them only updates the throttle time.
                    if (clickedViewId == speedActivity.viewBinding.btnBack.getId()) {
                        speedActivity.handleBack();
                    } else if (clickedViewId == speedActivity.viewBinding.btnExport.getId()) {
                        // Export button clicked
                        if (speedActivity.editProject.speedEditor.hasKeyframeSpeed()) {
                            AppUtils.reportEvent("cn_core data", "\u91cd\u6620\u5c04_\u5bfc\u51fa");
                        }

                        if (speedActivity.isPlaybackAllowed()) {
                            // New listeners for this activity are set on the billing view before
                            // each show.
                            speedActivity.getBillingView().setCompatibilityModeCb(new CompatibilityModeHandler(speedActivity));
                            speedActivity.getBillingView().setChooseResolutionViewListener(new ResolutionSelectListener(speedActivity));
                            speedActivity.getBillingView().show(true);
                        } else {
                            BillingManager.getInstance().openBilling(speedActivity, "time_remap");
                        }
                    } else if (clickedViewId == speedActivity.viewBinding.rlContainer.getId()) {
                        // Clicking the container clears the display's media selection.
                        speedActivity.viewBinding.displayContainer.setSelectedMedia(false);
                    }
                }
                break;
            default:
                this.activity.onSpeedModeToggle();
                break;
        }
    }
}
