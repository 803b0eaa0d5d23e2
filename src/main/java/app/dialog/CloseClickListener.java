package app.dialog;

import android.view.View;

/**
 * The only button of the reward ad failure notice closes it.
 */
public final class CloseClickListener implements View.OnClickListener {
    public final RewardAdConnectFailDialog dialog;

    public CloseClickListener(RewardAdConnectFailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
