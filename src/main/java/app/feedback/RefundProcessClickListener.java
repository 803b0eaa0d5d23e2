/*
 * Opens the refund process screen from the feedback screen with a plain intent; it uses
 * startActivity, not startActivityForResult, so no result comes back.
 */
package app.feedback;

import android.content.Intent;
import android.view.View;

import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.feedback.RefundProcessActivity;

public final class RefundProcessClickListener implements View.OnClickListener {
    public final FeedbackActivity activity;

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.activity, RefundProcessActivity.class);
        this.activity.startActivity(intent);
    }

    public RefundProcessClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }
}
