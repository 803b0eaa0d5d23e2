/*
 * Handles a click in one of two ways, fixed by the mode given at construction. In mode 0 it takes
 * the item of the timeline's selected track view and deselects it. If a callback is set, it then
 * hands the item to a RaltaRioTask run through stopPlayback. Mode 0 reports an event even when
 * nothing was selected. Every other mode only calls AppUtils.isRepeatedClick.
 */
package app.timeline3;

import android.view.View;

import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.weltetec.garlator.entity.raltaRio.RaltaRio;
import com.weltetec.garlator.view.timelineview.TimeLineView;

import app.clicks.AppUtils;
import app.raltario.RaltaRioTask;
import ui.raltario.RaltaRioTrackView;

public final class TimeLineClickListener implements View.OnClickListener {

    public final int mode;
    public final TimeLineView timeLineView;

    public TimeLineClickListener(TimeLineView timeLineView, int mode) {
        this.mode = mode;
        this.timeLineView = timeLineView;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                TimeLineView timeLineView = this.timeLineView;
                final RaltaRioTrackView selectedHlView = timeLineView.selectedHlView;
                if (selectedHlView != null) {
                    // The item is read before deselectRaltaRio runs, so the task gets the item
                    // that was selected when the click happened.
                    final RaltaRio raltaRio = selectedHlView.getRaltaRio();
                    timeLineView.deselectRaltaRio(true);
                    final EditCallback callback = timeLineView.callback;
                    if (callback != null) {
                        // Read after deselection and passed to the task as its openedByDrag flag.
                        final boolean openedByDrag = timeLineView.addingRaltaRio;
                        // The callback must be a RaltaRioEditActivity.RaltaRioEditCallback; any other
                        // EditCallback type makes this cast throw ClassCastException.
                        RaltaRioEditActivity.RaltaRioEditCallback listener = (RaltaRioEditActivity.RaltaRioEditCallback) callback;
                        // The wait screen is turned on before the player stops and the task runs.
                        listener.activity.setWaitScreen(true);
                        listener.activity.stopPlayback(new RaltaRioTask(listener, raltaRio, openedByDrag, 1));
                    }
                }
                AppUtils.reportEvent("cn_core data", "高光特效_添加");
                break;
            default:
                // The result of the repeated-click check is not used.
                AppUtils.isRepeatedClick();
                break;
        }
    }
}
