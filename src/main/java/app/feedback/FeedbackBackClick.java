/*
 * Back button handler for the feedback screen: it hides the soft keyboard from the input field
 * first, then runs the activity's normal back handling.
 */
package app.feedback;

import android.view.View;

import com.prilaren.feedback.FeedbackActivity;

public final class FeedbackBackClick implements View.OnClickListener {
    public final FeedbackActivity activity;

    public FeedbackBackClick(FeedbackActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public final void onClick(View view) {
        FeedbackActivity.hideKeyboard(this.activity, this.activity.inputView);
        this.activity.onBackPressed();
    }


}
