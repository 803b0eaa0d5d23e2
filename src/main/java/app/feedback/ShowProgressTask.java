/*
 * Makes the activity's input bar area visible again; the callback is held only to reach the
 * activity.
 */
package app.feedback;

import android.view.View;

public final class ShowProgressTask implements Runnable {
    public final FeedbackActivityCallback host;

    @Override
    public final void run() {
        this.host.activity.inputBarArea.setVisibility(View.VISIBLE);
    }

    public ShowProgressTask(FeedbackActivityCallback host) {
        this.host = host;
    }
}
