/*
 * Shows a loaded log list on the UI thread by giving it to crashAdapter and setting that adapter
 * on the activity's recycler view.
 */
package crash.browse;

import java.util.List;

public final class AnrUnresolvedRefreshTask implements Runnable {
    public final AnrUnresolvedLoadCallback owner;
    public final List items;

    public AnrUnresolvedRefreshTask(AnrUnresolvedLoadCallback owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void run() {
        // A later tab click may have moved the selection before this ran, so the stale list is
        // dropped; a null list is ignored too.
        if (owner.activity.anrUnresolvedTextView.isSelected() && items != null) {
            owner.activity.crashAdapter.setLogs(items);
            owner.activity.recyclerView.setAdapter(owner.activity.crashAdapter);
        }
    }
}
