/*
 * Handles events from crash list rows. A row click shows the activity's single CrashLogDialog for
 * that log. A resolve toggle reloads the list for whichever of unresolvedTextView or
 * anrUnresolvedTextView is selected, with the same flags their tab listeners use. In every case it
 * then queues a LogSyncTask on the dispatcher's executor.
 */
package crash.browse;

import app.crash.ui.CrashLogAdapter;

import com.prilaren.crash.acitivity.CrashBrowseActivity;
import com.prilaren.crash.bean.CrashLog;

import crash.store.LogSyncTask;
import crash.store.TaskDispatcher;

public final class UnresolvedLogCallback implements CrashLogAdapter.LogClickListener {
    public final CrashBrowseActivity activity;

    public UnresolvedLogCallback(CrashBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLogClicked(CrashLog crashLog) {
        // The dialog is built on first use and kept in activity.progressDialog, so later clicks
        // reuse it and only swap in the new crashLog.
        if (activity.progressDialog == null) {
            activity.progressDialog = new CrashLogDialog(activity);
        }
        activity.progressDialog.crashLog = crashLog;
        activity.progressDialog.show();
    }

    @Override
    public final void onResolveToggled() {
        if (activity.unresolvedTextView.isSelected()) {
            TaskDispatcher.getInstance().loadLogs(new UnresolvedLoadCallback(activity), false, true);
        } else if (activity.anrUnresolvedTextView.isSelected()) {
            TaskDispatcher.getInstance().loadLogs(new AnrUnresolvedLoadCallback(activity), false, false);
        }
        TaskDispatcher dispatcher = TaskDispatcher.getInstance();
        dispatcher.executor.execute(new LogSyncTask(dispatcher));
    }

}
