/*
 * Shows the network error toast on the feedback screen. The Toast is built once and stored on the
 * activity, so every later run shows that same object again.
 */
package app.feedback;

import android.widget.Toast;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.feedback.FeedbackActivity;

public final class FeedbackNetworkErrorToast implements Runnable {
    public final FeedbackActivity activity;

    public FeedbackNetworkErrorToast(FeedbackActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public final void run() {
        if (this.activity.toast == null) {
            this.activity.toast = Toast.makeText(this.activity, this.activity.getString(R.string.network_error), Toast.LENGTH_SHORT);
        }
        this.activity.toast.show();
    }

    
}
