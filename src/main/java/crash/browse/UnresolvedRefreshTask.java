/*
 * Shows a loaded log list on the UI thread by giving it to crashAdapter and setting that adapter
 * on the recycler view.
 */
package crash.browse;

import java.util.List;

public final class UnresolvedRefreshTask implements Runnable {
    public final UnresolvedLoadCallback owner;
    public final List items;

    public UnresolvedRefreshTask(UnresolvedLoadCallback owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void run() {
        // The list is dropped if unresolvedTextView lost its selection during the load, or if the
        // list is null.
        if (owner.activity.unresolvedTextView.isSelected() && items != null) {
            owner.activity.crashAdapter.setLogs(items);
            owner.activity.recyclerView.setAdapter(owner.activity.crashAdapter);
        }
    }
}
