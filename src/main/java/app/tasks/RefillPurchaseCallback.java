/*
 * Receives purchase-query results for the refill manager screen. A finished query posts a
 * SwitchTask through ThreadUtils without reading the response, and a failed query does nothing.
 */
package app.tasks;

import com.weltetec.domesticpay.bean.PayRecordResponse;
import com.weltetec.garlator.activity.RefillManagerActivity;
import com.weltetec.garlator.manager.wechatpay.WxBillingManager;

import app.task2.SwitchTask;
import app.thumb.ThreadUtils;

public final class RefillPurchaseCallback implements WxBillingManager.QueryPurchaseCallback {
    public final RefillManagerActivity activity;

    public RefillPurchaseCallback(RefillManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onQueryPurchaseFinished(PayRecordResponse payRecordResponse) {
        ThreadUtils.post(new SwitchTask(this, 1));
    }

    @Override
    public final void onQueryPurchaseFailed() {
    }
}
