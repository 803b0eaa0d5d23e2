/*
 * Handles clicks on the basic blur screen. The play icon toggles playback and the back image asks
 * to exit. The panel pauses playback, then opens resolution choice or, for locked presets,
 * billing.
 */
package blur;

import android.view.View;

import com.weltetec.garlator.activity.blur.basic.BasicBlurActivity;
import com.weltetec.garlator.entity.basicblur.BasicBlurInfo;

import app.blur2.AudioController;
import app.clicks.AppUtils;
import app.promo.BillingManager;
import app.vip.VipStore;

public final class BlurClickListener implements View.OnClickListener {

    public final BasicBlurActivity activity;

    public BlurClickListener(final BasicBlurActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        if (id == activity.binding.playIcon.getId()) {
            final AudioController player = activity.player;
            if (player != null) {
                if (player.pipeline.isPlaying()) {
                    activity.player.pipeline.pause();
                } else {
                    activity.binding.playIcon.setStatus(2);
                    // This sum equals endTime. Playback resumes at the current time only while it
                    // lies in [beginTime, endTime); otherwise it restarts at beginTime (begin
                    // 1000, end 5000, current 5000 gives 1000).
                    final long s = activity.endTime - activity.beginTime + activity.beginTime;
                    final long progress = activity.player.pipeline.currentTime >= s ||
                            activity.player.pipeline.currentTime < activity.beginTime ? activity.beginTime :
                            activity.player.pipeline.currentTime;
                    activity.player.pipeline.playRange(progress, s);
                }
            }
        }
        // The play toggle above runs before this check, so only the exit and panel actions are
        // debounced.
        if (AppUtils.isRepeatedClick()) {
            return;
        }
        if (id == activity.binding.imageView.getId()) {
            activity.confirmExit();
        } else if (id == activity.binding.panel.getId()) {
            final AudioController player2 = activity.player;
            if (player2 != null) {
                player2.pipeline.pause();
            }
            final Runnable runnable = new BlurSetupRunnable(activity, 0);
            final BasicBlurInfo blurInfo = activity.cutConfig.getCurrentInfo();
            // A missing preset, a free preset or VIP status opens the resolution overlay directly;
            // otherwise billing opens with the basic_blur source.
            if (blurInfo == null || blurInfo.free || VipStore.vip) {
                runnable.run();
            } else {
                BillingManager.getInstance().openBilling(activity, "basic_blur");
            }
        }
    }
}
