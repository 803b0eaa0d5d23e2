/*
 * A single 200 ms countdown that, when it ends, runs the scroll view's scrollFinishCallback if one
 * is set.
 */
package app.timeline4;

import android.os.CountDownTimer;

import com.weltetec.garlator.activity.template.views.CustomHScrollView;

public final class ScrollEndTimer extends CountDownTimer {
    public final CustomHScrollView scrollView;

    public ScrollEndTimer(CustomHScrollView scrollView) {
        // The callback is read at finish, not here, so one assigned after the timer starts still
        // runs.
        super(200, 200);
        this.scrollView = scrollView;
    }

    @Override
    public void onTick(long l) {
        // NO-OP
    }

    @Override
    public void onFinish() {
        Runnable cb = scrollView.scrollFinishCallback;
        if (cb != null) cb.run();
    }
}
