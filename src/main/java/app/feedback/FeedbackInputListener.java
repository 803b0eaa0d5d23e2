package app.feedback;

import com.prilaren.feedback.FeedbackActivity;

import app.image.KeyboardVisibilityListener;

public final class FeedbackInputListener implements KeyboardVisibilityListener.KeyboardCallback {
    public final FeedbackActivity activity;

    public FeedbackInputListener(FeedbackActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public final void onKeyboardShown() {
        // When the keyboard opens, scrolls to the last message. This is skipped when the adapter
        // has no items.
        if (this.activity.adapter.getItemCount() > 0) {
            this.activity.recyclerView.smoothScrollToPosition(this.activity.adapter.getLastPosition());
        }
    }

    @Override
    public final void onKeyboardHidden() {

    }


}
