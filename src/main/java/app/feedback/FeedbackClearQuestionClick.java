/*
 * Clears the chosen question in two places, the adapter's selectedQuestion and the shared message
 * manager, so the list and the manager agree that nothing is selected.
 */
package app.feedback;

import android.view.View;

import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.feedback.message.MessageManager;

public final class FeedbackClearQuestionClick implements View.OnClickListener {
    public final FeedbackActivity activity;

    public FeedbackClearQuestionClick(FeedbackActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public final void onClick(View view) {
        this.activity.adapter.selectedQuestion = null;
        MessageManager.Holder.INSTANCE.clearQuestion();
    }


    
}
