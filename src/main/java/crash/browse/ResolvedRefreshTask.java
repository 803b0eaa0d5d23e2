/*
 * Shows a loaded log list on the UI thread by giving it to anrCrashAdapter and setting that
 * adapter on the recycler view.
 */
package crash.browse;

import java.util.List;

public final class ResolvedRefreshTask implements Runnable {
    public final ResolvedLoadCallback owner;
    public final List items;

    public ResolvedRefreshTask(ResolvedLoadCallback owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void run() {
        // The list is dropped if resolvedTextView lost its selection during the load, or if the
        // list is null.
        if (owner.activity.resolvedTextView.isSelected() && items != null) {
            owner.activity.anrCrashAdapter.setLogs(items);
            owner.activity.recyclerView.setAdapter(owner.activity.anrCrashAdapter);
        }
    }
}
