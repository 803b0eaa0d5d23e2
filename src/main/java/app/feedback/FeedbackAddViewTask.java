package app.feedback;

import android.view.ViewGroup;

import com.prilaren.feedback.FeedbackActivity;

import widget.RefundEntryView;

public final class FeedbackAddViewTask implements Runnable {
    public final FeedbackActivity activity;

    public FeedbackAddViewTask(FeedbackActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public final void run() {
        // -1 by -1 is MATCH_PARENT for both sides, so the entry view covers the whole root.
        this.activity.rootView.addView(new RefundEntryView(this.activity.rootView, this.activity.refundEntry), new ViewGroup.LayoutParams(-1, -1));
    }


}
