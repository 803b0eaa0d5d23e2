/*
 * Runs when a reward ad closes and grants the reward: a template in the preview activity or a
 * sound in the audio list. Both branches unlock with the stored timestamp, refresh the screen,
 * load another ad unless the daily acquire limit is reached, and show a success dialog.
 */
package app.listener;

import com.weltetec.garlator.activity.main.TemplatePreviewVideoActivity;
import com.weltetec.garlator.activity.template.AudioListActivity;

import app.ad.Callback;
import app.dialog.TicketSuccessDialog;
import app.promo.ResourceTicketManager;
import ad.reward.RewardAdManager;

/**
 * Reward-ad callback. Type 0 unlocks a template in the preview activity and any other type unlocks
 * a sound. target must be a PreviewActivityHolder for type 0 and an AudioListActivity.AudioListHolder
 * otherwise, or the cast throws.
 */
public final class PreviewDialogTask implements Callback {

    public final int type;
    public final Object target;
    /**
     * Passed unchanged to the unlock call in either branch.
     */
    public final long timestamp;

    public PreviewDialogTask(final Object target, final long timestamp, final int type) {
        this.type = type;
        this.target = target;
        this.timestamp = timestamp;
    }

    @Override
    public final void onAdClosed() {
        switch (this.type) {
            case 0: {
                final PreviewActivityHolder previewActivityHolder = (PreviewActivityHolder)this.target;
                TemplatePreviewVideoActivity.unlockTemplate(previewActivityHolder.activity, this.timestamp);
                previewActivityHolder.activity.updateUnlockTip();
                // Ad loading stops once ResourceTicketManager reports the daily acquire limit;
                // until then, each closed ad loads the next one.
                if (!ResourceTicketManager.getInstance().isDailyAcquireLimitReached()) {
                    RewardAdManager.getInstance().reloadAd(previewActivityHolder.activity.getContext());
                }
                final TemplatePreviewVideoActivity activity = previewActivityHolder.activity;
                // The dialog is created once per activity and kept in progressDialog, so later
                // rewards show the same instance.
                if (activity.progressDialog == null) {
                    activity.progressDialog = new TicketSuccessDialog(activity);
                }
                activity.progressDialog.show();
                break;
            }
            default: {
                final AudioListActivity.AudioListHolder holder = (AudioListActivity.AudioListHolder)this.target;
                AudioListActivity.unlockSoundByReward(holder.outer, this.timestamp);
                // The list is redrawn so the unlocked sound's row reflects its new state.
                holder.outer.adapter.notifyDataSetChanged();
                if (!ResourceTicketManager.getInstance().isDailyAcquireLimitReached()) {
                    RewardAdManager.getInstance().reloadAd(holder.outer.getContext());
                }
                final AudioListActivity outer = holder.outer;
                if (outer.loadingDialog == null) {
                    outer.loadingDialog = new TicketSuccessDialog(outer);
                }
                outer.loadingDialog.show();
                break;
            }
        }
    }

}
