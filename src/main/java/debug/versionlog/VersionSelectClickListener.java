/*
 * Handles a click on a version's indicator. It toggles the version through activeEvents and
 * redraws both the version row and its nested event list. If the version adapter has an
 * eventListener and the version is now active, it sends the version's active events to
 * VersionNotifier.
 */
package debug.versionlog;

import android.view.View;

import app.version.VersionNotifier;

import com.prilaren.googleanalysis.debug.bean.VersionRecord;

public final class VersionSelectClickListener implements View.OnClickListener {

    public final VersionOptionAdapter.VersionViewHolder holder;
    public final VersionRecord record;
    public final int position;

    public VersionSelectClickListener(VersionOptionAdapter.VersionViewHolder holder, VersionRecord record, int position) {
        this.holder = holder;
        this.record = record;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The new state is the negation of the current flag, and the branch below reads
        // record.active after this call, so it sees whatever activeEvents stored.
        record.activeEvents(!record.active);
        holder.adapter.notifyItemChanged(position);
        // The nested list is refreshed as well because its indicator colors come from the same
        // event objects that activeEvents touched.
        holder.eventAdapter.notifyDataSetChanged();
        if (holder.adapter.eventListener != null) {
            if (record.active){
                VersionNotifier.SingletonHolder.instance.onVersionList(record.getActiveEvents());
            }else {
                VersionNotifier notifier = VersionNotifier.SingletonHolder.instance;
                String version = record.version;
                synchronized (notifier) {
                    if (version != null && notifier.released) {
                        return;
                    }
                }
            }
        }
    }
}
