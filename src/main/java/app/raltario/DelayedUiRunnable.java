/*
 * Handles an ad-closed callback for one of two screens, chosen by mode: 0 casts target to a
 * RaltaRioEditActivity PlaceholderHolder, and any other value casts it to a TpAudioGroupActivity
 * TpAudioGroupHolder. Both branches follow the same order. They pass the stored timestamp to the
 * screen's static unlock method and refresh its visible views. They reload the reward ad unless
 * the daily acquire limit is reached, then show a TicketSuccessDialog that is created once and
 * cached on the activity.
 */
package app.raltario;

import app.ad.Callback;
import ad.reward.RewardAdManager;
import app.dialog.TicketSuccessDialog;
import app.promo.ResourceTicketManager;

import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity.PlaceholderHolder;
import com.weltetec.garlator.activity.template.TpAudioGroupActivity;
import com.weltetec.garlator.activity.template.TpAudioGroupActivity.TpAudioGroupHolder;
import com.weltetec.garlator.view.SelectHighlightTemplateView;
import com.weltetec.garlator.view.SelectHighlightView;

public final class DelayedUiRunnable implements Callback {

   /**
    * Its runtime type must match mode, or the cast in onAdClosed throws ClassCastException.
    */
   public final Object target;
   /**
    * Handed unchanged to the unlock call of whichever branch runs.
    */
   public final long timestamp;
   public final int mode;

   public DelayedUiRunnable(Object target, long timestamp, int mode) {
      this.mode = mode;
      this.target = target;
      this.timestamp = timestamp;
   }

   @Override
   public final void onAdClosed() {
      switch (mode) {
         case 0:
            PlaceholderHolder playerActivity = (PlaceholderHolder) target;
            long timestamp1 = this.timestamp;
            RaltaRioEditActivity.unlockTemplateByAd(playerActivity.outer, timestamp1);
            SelectHighlightView resultView = playerActivity.outer.templateView;
            // When the template view is absent only the list refresh is skipped; the ad reload and
            // dialog steps still run.
            if (resultView != null) {
               ((SelectHighlightTemplateView)resultView.binding.secondaryPanel).adapter.notifyDataSetChanged();
            }

            if (!ResourceTicketManager.getInstance().isDailyAcquireLimitReached()) {
               RewardAdManager.getInstance().reloadAd(playerActivity.outer.getContext());
            }

            if (playerActivity.outer.loadingDialog == null) {
               playerActivity.outer.loadingDialog = new TicketSuccessDialog(playerActivity.outer);
            }

            playerActivity.outer.loadingDialog.show();
            break;

         // Every mode other than 0 takes this branch, not only 1.
         default:
            TpAudioGroupHolder audioHolder = (TpAudioGroupHolder) this.target;
            long timestamp2 = this.timestamp;
            TpAudioGroupActivity.rewardUnlockAudio(audioHolder.outer, timestamp2);
            audioHolder.outer.refreshFragments();

            if (!ResourceTicketManager.getInstance().isDailyAcquireLimitReached()) {
               RewardAdManager.getInstance().reloadAd(audioHolder.outer.getContext());
            }

            if (audioHolder.outer.confirmDialog == null) {
               audioHolder.outer.confirmDialog = new TicketSuccessDialog(audioHolder.outer);
            }

            audioHolder.outer.confirmDialog.show();
      }
   }
}
