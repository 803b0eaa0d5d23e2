/*
 * Keeps the feedback activity for a question option callback; this class declares no callback
 * methods of its own.
 */
package app.feedback;

import com.prilaren.feedback.FeedbackActivity;

import feedback.ui.QuestionOptionAdapter;

public final class FeedbackSubmitListener implements QuestionOptionAdapter.OptionCallback {
    public FeedbackSubmitListener(FeedbackActivity activity_) {
        this.activity = activity_;
    }

    public final FeedbackActivity activity;
}
