/*
 * Receives the restore query result and posts a runnable to the main thread. The flags change
 * names on the way: waitScreen becomes loginSuccess, checkRecord becomes emptyRecord or showRetry,
 * and forceLogin becomes hasRecord.
 */
package app.billing;

import com.weltetec.domesticpay.bean.PayRecordResponse;
import com.weltetec.garlator.manager.wechatpay.WxBillingManager;

import app.thumb.ThreadUtils;

public final class RestoreQueryCallback implements WxBillingManager.QueryPurchaseCallback {
    public final BillingActivity activity;
    public final boolean waitScreen, checkRecord;
    public final int requestCode;
    public final boolean forceLogin;

    public RestoreQueryCallback(BillingActivity activity, boolean waitScreen, boolean checkRecord, int requestCode, boolean forceLogin) {
        this.activity = activity;
        this.waitScreen = waitScreen;
        this.checkRecord = checkRecord;
        this.requestCode = requestCode;
        this.forceLogin = forceLogin;
    }

    @Override
    public void onQueryPurchaseFinished(PayRecordResponse payRecordResponse) {
        // Example: restorePurchase(true, true, false, 2) posts a runnable that shows the
        // empty-list dialog but no tip dialog when records are found.
        boolean isEmpty = checkRecord;
        boolean hasRecords = forceLogin;
        ThreadUtils.post(new QueryResultRunnable(this, waitScreen, payRecordResponse, isEmpty, requestCode, hasRecords));
    }

    @Override
    public void onQueryPurchaseFailed() {
        boolean loginSuccess = waitScreen;
        boolean showRetry = checkRecord;
        ThreadUtils.post(new RestoreFailedRunnable(this, loginSuccess, showRetry));
    }
}
