/*
 * Rebuilds the refund reason list from a reason response. Each config with non-empty shortText
 * gets an inflated row. Clicking a row writes the reason into both reason text views and shows the
 * duplicate charge row only for that one reason. The click also closes the reason panel if it is
 * open and refreshes the submit button state. Configs with empty text get no row.
 */
package app.feedback;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.feedback.RefundFormActivity;
import com.prilaren.feedback.http.response.WechatRefundReasonResponse;

import callback.ResultCallback;
import widget.ReasonClickListener;

public final class RefundReasonListPopulator implements Runnable {
    public final RefundFormActivity activity;
    public final WechatRefundReasonResponse response;

    public RefundReasonListPopulator(RefundFormActivity activity, WechatRefundReasonResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void run() {
        // Clearing first means that running this again replaces the rows instead of adding to
        // them.
        activity.reasonContainer.removeAllViews();
        for (int i = 0; i < response.reasons.size(); i++) {
            WechatRefundReasonResponse.WechatRefundReasonConfig config = response.reasons.get(i);
            if (!TextUtils.isEmpty(config.shortText)) {
                ViewGroup parent = activity.reasonContainer;
                View layout = LayoutInflater.from(activity).inflate(R.layout.view_reason_item, parent, false);
                parent.addView(layout);
                TextView itemText = (TextView) layout.findViewById(R.id.tv_item);
                final String reason = config.shortText;
                // The last row is judged by index in the full list, so if the final config has
                // empty text, no shown row gets the extra bottom margin.
                boolean isLast = i == response.reasons.size() - 1;
                ResultCallback callback = new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        String reason_ = (String) result;
                        activity.reasonText.setText(reason_);
                        activity.reasonDisplay.setText(reason_);
                        // Only the reason matching the duplicate charge text shows
                        // duplicateChargeRow; any other choice hides it.
                        boolean duplicate = "重复扣款".equals(reason_);
                        activity.duplicateChargeRow.setVisibility(duplicate ? View.VISIBLE : View.GONE);
                        if (activity.reasonPanel.getVisibility() == View.VISIBLE) {
                            activity.toggleReasonPanel(false);
                        }
                        activity.submitButton.setSelected(activity.isFormValid(false));
                    }
                };
                if (isLast) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
                    // The bottom margin is set to match the top margin, and requestLayout makes
                    // the changed params take effect.
                    lp.bottomMargin = lp.topMargin;
                    layout.requestLayout();
                }
                itemText.setText(reason);
                layout.setOnClickListener(new ReasonClickListener(callback, reason));
            }
        }
    }


    
}
