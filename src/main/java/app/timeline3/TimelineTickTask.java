/*
 * A timer tick that, while the timeline is edge scrolling, posts a PlayerTask built with this task
 * and 20 to the view's message queue; otherwise it does nothing.
 */
package app.timeline3;

import app.player3.PlayerTask;
import com.weltetec.garlator.view.timelineview.TimeLineView;

import java.util.TimerTask;

public final class TimelineTickTask extends TimerTask {
    public final TimeLineView timeLineView;

    public TimelineTickTask(TimeLineView timeLineView) {
        this.timeLineView = timeLineView;
    }

    @Override
    public void run() {
        final TimeLineView timeLineView = this.timeLineView;
        if (!timeLineView.edgeScrolling) return;
        timeLineView.post(new PlayerTask(this, 20));
    }
}
