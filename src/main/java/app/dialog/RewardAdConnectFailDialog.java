/*
 * Notice dialog of 300 by 208 dp whose only control is an OK view; onCreate attaches a
 * CloseClickListener built with this dialog to that view.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.accarunit.slowmotion.cn.R;

import app.thumb.SystemUtils;

public final class RewardAdConnectFailDialog extends ConfigurableDialog {
    public RelativeLayout okButton;

    public RewardAdConnectFailDialog(Context context) {
        super(context, R.layout.dialog_reward_ad_connect_fail, SystemUtils.dpToPx((float) 300), SystemUtils.dpToPx((float) 208), false, false, R.style.Dialog);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rewardAdFailOkBtn);
        // The layout must contain this id, otherwise findViewById returns null and setting the
        // listener throws.
        this.okButton = relativeLayout;
        relativeLayout.setOnClickListener(new CloseClickListener(this));
    }
}
