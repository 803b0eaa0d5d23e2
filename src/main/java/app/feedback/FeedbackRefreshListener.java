package app.feedback;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prilaren.feedback.FeedbackActivity;

/**
 * Holds the activity and adds no methods of its own.
 */
public final class FeedbackRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final FeedbackActivity activity;

    public FeedbackRefreshListener(FeedbackActivity activity_) {
        this.activity = activity_;
    }


}
