/*
 * Click listener on the enhance result screen: kind 0 releases the player with a SwitchTask of
 * kind 11, kind 1 shows tipMessage as a short toast, and any other kind handles enhancing more
 * videos.
 */
package app.enhance;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.clicks.AppUtils;
import app.promo.BillingManager;
import app.task2.SwitchTask;
import app.thumb.ToastUtils;
import app.vip.VipStore;

import com.weltetec.garlator.activity.enhance.EnhanceResultActivity;

public final class EnhanceResultClickListener implements View.OnClickListener {
    public final EnhanceResultActivity activity;

    public final int kind;

    public EnhanceResultClickListener(EnhanceResultActivity activity, int type) {
        this.kind = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                activity.releasePlayer(new SwitchTask(activity, 11));
                break;
            case 1:
                ToastUtils.showShortToast(activity.tipMessage);
                break;
            default: {
                EnhanceResultActivity activity = this.activity;
                // VIP status is read at click time: VIP users return RESULT_OK to the caller and
                // close, others get billing opened with source "enhance".
                if (VipStore.vip) {
                    Intent intent = new Intent();
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    BillingManager.getInstance().openBilling(activity, "enhance");
                }
                // The event is reported on both paths, whether or not billing opened.
                AppUtils.reportEvent("cn_core data", "画质增强_增强更多视频");
                break;
            }
        }
    }
}
