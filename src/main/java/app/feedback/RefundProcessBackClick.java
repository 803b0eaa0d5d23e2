/*
 * Back button on the refund process screen. It calls finish directly instead of onBackPressed, so
 * no back handling in the activity runs.
 */
package app.feedback;

import android.view.View;

import com.prilaren.feedback.RefundProcessActivity;

public final class RefundProcessBackClick implements View.OnClickListener {
    public final RefundProcessActivity activity;

    public RefundProcessBackClick(RefundProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
