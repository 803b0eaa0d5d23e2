/*
 * Hides the activity's input bar area with INVISIBLE, so the area keeps its layout space; the
 * callback is held only to reach the activity.
 */
package app.feedback;

import android.view.View;

public final class HideProgressTask implements Runnable {
    public final FeedbackActivityCallback host;

    @Override
    public final void run() {
        this.host.activity.inputBarArea.setVisibility(View.INVISIBLE);
    }

    public HideProgressTask(FeedbackActivityCallback host) {
        this.host = host;
    }
}
