/*
 * Handles a click on the frame-rate control: it opens resolution choice when high frame rates are
 * allowed, and otherwise opens billing for fps_240.
 */
package norvorix;

import android.view.View;

import com.weltetec.garlator.compatibility.activity.norvorix.CMFrameRateActivity;

import app.promo.BillingManager;

public final class FpsClickListener implements View.OnClickListener {
    public final CMFrameRateActivity id;

    public FpsClickListener(final CMFrameRateActivity cMConvertFrameRateActivity) {
        this.id = cMConvertFrameRateActivity;
    }

    @Override
    public final void onClick(final View view) {
        // baseIndex is read at click time and fixed into the new ResolutionListener, so that
        // listener does not see later changes to it.
        int n = this.id.session.baseIndex;
        if (this.id.isFpsAllowed()) {
            this.id.getWaitView().show(false);
            this.id.getWaitView().setChooseResolutionViewListener(new ResolutionListener(this.id, n));
            this.id.getWaitView().refreshResolution();
        } else {
            BillingManager.getInstance().openBilling(this.id, "fps_240");
        }
    }
}
