/*
 * Receives a send result tied to one AppQuestion. Only a success that arrives while the activity
 * is still active records that question as selected in the adapter and reveals the input bar. A
 * failure, or a result after the screen goes inactive, changes nothing.
 */
package app.feedback;

import android.view.View;

import com.prilaren.feedback.http.response.AppQuestion;

import app.effect.base.SendResultListener;

public final class FeedbackQuestionAnswerCallback implements SendResultListener {
    public final FeedbackSubmitListener owner;
    public final AppQuestion question;

    public FeedbackQuestionAnswerCallback(FeedbackSubmitListener owner_, AppQuestion question_) {
        this.owner = owner_;
        this.question = question_;
    }

    @Override
    public void onResult(boolean failed) {
        // The view changes are posted through runOnUiThread rather than made directly in this
        // callback.
        if (!owner.activity.isInactive() && !failed) {
            owner.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    owner.activity.adapter.selectedQuestion = question;
                    owner.activity.inputBarArea.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
