/*
 * Pairs a version row's holder with its VersionRecord, so that an event click can check the
 * version's active flag and reach the outer version adapter's eventListener.
 */
package debug.versionlog;

import com.prilaren.googleanalysis.debug.bean.VersionRecord;

public final class VersionEventsBinder implements EventOptionAdapter.EventSelectListener {

    public final VersionOptionAdapter.VersionViewHolder holder;
    public final VersionRecord record;

    public VersionEventsBinder(VersionOptionAdapter.VersionViewHolder holder, VersionRecord record) {
        this.holder = holder;
        this.record = record;
    }

}
