/*
 * Holds MainActivity for the reward ad confirm dialog; RewardAdListener reaches the activity
 * through this field.
 */
package app.listener;

import app.dialog.WatchRewardAdConfirmDialog;

import com.weltetec.garlator.activity.main.MainActivity;

public final class RechargeDialogCallback implements WatchRewardAdConfirmDialog.ConfirmListener {
    public final MainActivity activity;

    public RechargeDialogCallback(MainActivity activity) {
        this.activity = activity;
    }

}
