/*
 * When run, adds a refund entry view, built from the feedback screen's root view and the
 * activity's refundEntry data, to that same root view.
 */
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
        // MATCH_PARENT on both sides makes the entry view cover the whole root.
        this.activity.rootView.addView(new RefundEntryView(this.activity.rootView, this.activity.refundEntry), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


}
