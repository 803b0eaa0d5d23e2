/*
 * Subclasses supply a billing view. On each main-thread PurchaseTag event of kind 1, that view is
 * hidden when VipStore.vip is true and shown otherwise.
 */
package app.tasks;

import android.view.View;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.billing.PurchaseTag;
import app.vip.VipStore;

public abstract class BillingAwareActivity extends BaseActivity {
    public abstract View getBillingView();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBillingEvent(PurchaseTag tag) {
        if (tag.kind == 1) {
            getBillingView().setVisibility(VipStore.vip ? View.GONE : View.VISIBLE);
        }
    }
}
