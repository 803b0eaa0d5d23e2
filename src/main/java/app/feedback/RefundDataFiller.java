/*
 * Fills the refund form from the activity's saved refundData: reason texts, detail text and its
 * length, order number, amount and wxid. It then recomputes whether the submit button is selected.
 * Picture lists are loaded by posting loaders to their containers rather than inline. When
 * refundData is null, nothing changes.
 */
package app.feedback;

import android.text.TextUtils;
import android.view.View;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.feedback.RefundFormActivity;

public final class RefundDataFiller implements Runnable {

    public final RefundFormActivity activity;

    public RefundDataFiller(RefundFormActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public final void run() {
        if (activity.refundData != null) {
            activity.reasonText.setText(activity.refundData.refundReason);
            activity.reasonDisplay.setText(activity.refundData.refundReason);
            activity.reasonDetailInput.setText(activity.refundData.refundReasonDetail);
            // The count is read back from the field after it is set, so it matches what the field
            // actually holds.
            activity.reasonDetailCount.setText(activity.getString(R.string.text_details_num, activity.reasonDetailInput.getText().length()));
            // Posting queues each picture loader on its container, so it runs after this method
            // rather than during it.
            activity.otherPicsContainer.post(new RefundOtherPicsLoader(activity));
            activity.dealPicsContainer.post(new RefundDealPicsLoader(activity));
            activity.orderNumberText.setText(activity.refundData.wxorderNum);
            // A zero amount leaves the field empty and hides its clear button; any other value,
            // such as 12.5, shows "12.5" with the button visible.
            String money = activity.refundData.wxorderMoney.floatValue() == 0.0f ? "" : String.valueOf(activity.refundData.wxorderMoney);
            activity.orderMoneyInput.setText(money);
            activity.orderMoneyClear.setVisibility(TextUtils.isEmpty(money) ? View.GONE : View.VISIBLE);
            activity.wxidText.setText(activity.refundData.wxid);

            activity.submitButton.setSelected(activity.isFormValid(false));
        }
    }


}
