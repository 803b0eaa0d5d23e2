/*
 * Sends the typed text as a feedback message. The input is trimmed and the field cleared, and only
 * non-blank text goes to the message manager, after which the keyboard is hidden.
 */
package app.feedback;

import android.view.View;

import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.feedback.message.MessageManager;

public final class FeedbackSendClick implements View.OnClickListener {
    public final FeedbackActivity activity;

    public FeedbackSendClick(FeedbackActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public final void onClick(View view) {
        String text;
        text = this.activity.inputView.getText().toString().trim();
        this.activity.inputView.setText("");
        // Whitespace-only input is still wiped from the field, but nothing is sent and the
        // keyboard stays open.
        if (text.length() <= 0) {
            return;
        }
        MessageManager.Holder.INSTANCE.sendTextMessage(text, true, null);
        FeedbackActivity.hideKeyboard(this.activity, this.activity.inputView);
    }


}
