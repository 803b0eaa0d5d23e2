/*
 * Click handler for anrUnresolvedTextView that resets the activity's selection, marks this view
 * selected, updates text colours, then starts a TaskDispatcher load that reports to an
 * AnrUnresolvedLoadCallback.
 */
package crash.browse;

import android.view.View;

import com.prilaren.crash.acitivity.CrashBrowseActivity;

import crash.store.TaskDispatcher;

public final class AnrUnresolvedTabClickListener implements View.OnClickListener {
    public final CrashBrowseActivity activity;

    public AnrUnresolvedTabClickListener(CrashBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // A click on the already selected view returns early, so no duplicate load is started.
        if (view.isSelected()) {
            return;
        }
        CrashBrowseActivity.resetSelection(this.activity);
        view.setSelected(true);
        this.activity.updateTextColors();
        TaskDispatcher.getInstance().loadLogs(new AnrUnresolvedLoadCallback(this.activity), false, false);
    }

}
