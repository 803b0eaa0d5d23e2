/*
 * Hides the soft keyboard whenever the watched view is touched. Returning false leaves the event
 * unconsumed, so the view's own touch handling still runs.
 */
package app.feedback;

import android.view.MotionEvent;
import android.view.View;

import com.prilaren.feedback.FeedbackActivity;

public final class FeedbackTouchHideKeyboard implements View.OnTouchListener {

    public final FeedbackActivity activity;

    public FeedbackTouchHideKeyboard(FeedbackActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        FeedbackActivity.hideKeyboard(this.activity, this.activity.inputView);
        return false;
    }


}
