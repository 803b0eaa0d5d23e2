/*
 * Runs on the main thread after a restore query succeeds and picks the follow-up dialog, if any.
 */
package app.billing;

import android.text.TextUtils;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.domesticpay.bean.PayItem;
import com.weltetec.domesticpay.bean.PayRecordResponse;

import java.util.List;

import app.pay.WxLoginManager;

public final class QueryResultRunnable implements Runnable {
    public final RestoreQueryCallback callback;
    public final boolean loginSuccess;
    public final PayRecordResponse response;
    public final boolean emptyRecord;
    public final int requestCode;
    public final boolean hasRecord;

    public QueryResultRunnable(RestoreQueryCallback callback, boolean loginSuccess, PayRecordResponse response, boolean emptyRecord, int requestCode, boolean hasRecord) {
        this.callback = callback;
        this.loginSuccess = loginSuccess;
        this.response = response;
        this.emptyRecord = emptyRecord;
        this.requestCode = requestCode;
        this.hasRecord = hasRecord;
    }

    @Override
    public void run() {
        RestoreQueryCallback callback1 = callback;
        // loginSuccess carries the restore's showWaitScreen flag. When it is false, a silent
        // restore ends here with no dialog and the wait screen untouched.
        if (!loginSuccess) {
            return;
        }
        callback1.activity.setWaitScreen(false);
        PayRecordResponse payRecordResponse = response;
        List<PayItem> recordList = payRecordResponse.record;
        // Without a WeChat union id, an empty record list offers a WeChat login through
        // WxLoginRunnable.
        if (TextUtils.isEmpty(WxLoginManager.SingletonHolder.instance.getUnionId())) {
            BillingActivity ba = callback1.activity;
            // Both branches need emptyRecord for a null or empty list and hasRecord for a
            // non-empty one; any other combination shows nothing.
            if (emptyRecord && (recordList == null || recordList.size() == 0)) {
                BillingActivity.showWaitDialog(ba, new WxLoginRunnable(callback1, loginSuccess, requestCode), ba.getString(R.string.no_purchase_detected_tips_1), ba.getString(R.string.wechat_login)).show();
            } else if (hasRecord && (recordList != null && recordList.size() != 0)) {
                BillingActivity.showTipDialog(callback1.activity);
            }
        }
        else {
            // With a union id, an empty list offers a retry instead, which repeats the same
            // restore through RestoreRetryRunnable.
            BillingActivity ba = callback1.activity;
            if (emptyRecord && (recordList == null || recordList.size() == 0)) {
                BillingActivity.showWaitDialog(ba, new RestoreRetryRunnable(callback1, loginSuccess, emptyRecord, hasRecord, requestCode), ba.getString(R.string.no_purchase_detected_tips), ba.getString(R.string.wechat_login_detected_again)).show();
            } else if (hasRecord && (recordList != null && recordList.size() != 0)) {
                BillingActivity.showTipDialog(callback1.activity);
            }
        }
    }
}
