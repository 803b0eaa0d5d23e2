/*
 * Hands the outcome of a WeChat purchase query to onDone by posting it through TaskRunner. A
 * failure wraps it in a RunnableDispatcher and a finished query wraps it in a ChainedRunnable,
 * each with 2. The returned payment record is not used.
 */
package app.ui;

import com.weltetec.domesticpay.bean.PayRecordResponse;
import com.weltetec.garlator.manager.wechatpay.WxBillingManager;
import com.weltetec.garlator.activity.splash.RunnableDispatcher;

import app.listener.ChainedRunnable;
import app.thumb.TaskRunner;

public final class PurchaseQueryCallback implements WxBillingManager.QueryPurchaseCallback {

    public final Runnable onDone;

    public PurchaseQueryCallback(Runnable onDone) {
        this.onDone = onDone;
    }

    @Override
    public final void onQueryPurchaseFailed() {
        TaskRunner.post(new RunnableDispatcher(onDone, 2));
    }

    @Override
    public final void onQueryPurchaseFinished(PayRecordResponse payRecordResponse) {
        TaskRunner.post(new ChainedRunnable(onDone, 2));
    }
}
