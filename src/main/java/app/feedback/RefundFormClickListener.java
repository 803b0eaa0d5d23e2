/*
 * Opens the refund form from the refund process screen for a result, with request code 1001.
 * WechatRefundCallback uses the same code, so results from both starts share it.
 */
package app.feedback;

import android.content.Intent;
import android.view.View;

import com.prilaren.feedback.RefundFormActivity;
import com.prilaren.feedback.RefundProcessActivity;

public final class RefundFormClickListener implements View.OnClickListener {
    public final RefundProcessActivity activity;

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.activity, RefundFormActivity.class);
        this.activity.startActivityForResult(intent, 1001);
    }

    public RefundFormClickListener(RefundProcessActivity activity) {
        this.activity = activity;
    }
}
