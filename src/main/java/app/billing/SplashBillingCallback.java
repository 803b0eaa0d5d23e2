/*
 * Implements WxLoginTrialDialog.TrialListener for splash page C, keeping a final reference to that
 * page. It declares no methods of its own.
 */
package app.billing;

import com.weltetec.garlator.activity.billing.SplashBillingCActivity;

import app.dialog.WxLoginTrialDialog;

public final class SplashBillingCallback implements WxLoginTrialDialog.TrialListener {
    public final SplashBillingCActivity activity;

    public SplashBillingCallback(SplashBillingCActivity activity) {
        this.activity = activity;
    }
}
