/*
 * Receives a WechatRefund result and opens the refund form with it. FROM_TYPE is set to 1, the
 * refund is passed under WX_REFUND, and request code 1001 is used, the same code as
 * RefundFormClickListener.
 */
package app.feedback;

import android.content.Intent;

import com.prilaren.feedback.RefundFormActivity;
import com.prilaren.feedback.RefundProcessActivity;
import com.prilaren.feedback.refund.model.WechatRefund;

import callback.ResultCallback;

public final class WechatRefundCallback implements ResultCallback {
    public final RefundProcessActivity activity;

    @Override
    public final void onResult(Object obj) {
        // The cast throws ClassCastException if the result is not a WechatRefund.
        WechatRefund result = (WechatRefund) obj;
        Intent intent = new Intent(this.activity, RefundFormActivity.class);
        intent.putExtra("FROM_TYPE", 1);
        intent.putExtra("WX_REFUND", result);
        this.activity.startActivityForResult(intent, 1001);
    }

    public WechatRefundCallback(RefundProcessActivity activity) {
        this.activity = activity;
    }
}
