/*
 * Keeps the order amount clear button in step with the keyboard. The button appears when the
 * keyboard opens while the amount field has focus. It hides when the keyboard closes with an empty
 * or whitespace-only amount, and stays visible after closing if the amount has text.
 */
package app.feedback;

import android.text.TextUtils;
import android.view.View;

import com.prilaren.feedback.RefundFormActivity;

import app.image.KeyboardVisibilityListener;

public final class RefundInputWatcher implements KeyboardVisibilityListener.KeyboardCallback {
    public RefundInputWatcher(RefundFormActivity activity) {
        this.activity = activity;
    }

    public final RefundFormActivity activity;

    @Override
    public void onKeyboardShown() {
        if (activity.focusedInput == activity.orderMoneyInput) {
            activity.orderMoneyClear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onKeyboardHidden() {
        String content = activity.orderMoneyInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            activity.orderMoneyClear.setVisibility(View.GONE);
        }
    }

}
