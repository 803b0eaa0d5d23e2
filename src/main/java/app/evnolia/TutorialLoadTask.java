/*
 * Runnable for the time-remapping tutorial screen, with two modes. Mode 0 starts loading the
 * tutorial items through TimeReMappingTutorialItem.loadData with a SwitchTask bound to the
 * activity. Any other mode hides the wait screen and hands the static item list to the adapter.
 */
package app.evnolia;

import com.weltetec.garlator.activity.edit.speed.timeremapping.TimeReMappingTutorialActivity;
import com.weltetec.garlator.activity.edit.speed.timeremapping.TutorialAdapter;
import com.weltetec.garlator.entity.TimeReMappingTutorialItem;

import app.task2.SwitchTask;

import java.util.Objects;

public final class TutorialLoadTask implements Runnable {
    public final TimeReMappingTutorialActivity activity;
    public final int mode;

    public TutorialLoadTask(TimeReMappingTutorialActivity timeReMappingTutorialActivity, int mode) {
        this.mode = mode;
        this.activity = timeReMappingTutorialActivity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                TimeReMappingTutorialActivity loadingActivity = this.activity;
                int currentIndex = TimeReMappingTutorialActivity.tutorialIndex;
                // Throws a NullPointerException before loading starts if the task was built
                // without an activity.
                Objects.requireNonNull(loadingActivity);
                TimeReMappingTutorialItem.loadData(new SwitchTask(loadingActivity, 9));
                return;
            default:
                TimeReMappingTutorialActivity timeReMappingTutorialActivity = this.activity;
                int index = TimeReMappingTutorialActivity.tutorialIndex;
                timeReMappingTutorialActivity.setWaitScreen(false);
                TutorialAdapter tutorialAdapter = timeReMappingTutorialActivity.adapter;
                // The adapter may not exist yet. The wait screen is dismissed either way.
                if (tutorialAdapter != null) {
                    tutorialAdapter.items = TimeReMappingTutorialItem.items;
                    tutorialAdapter.notifyDataSetChanged();
                    return;
                }
                return;
        }
    }
}
