/*
 * Handles a click on one event row. It flips the event's active flag and redraws that row. If the
 * row's adapter has a select listener and the outer version adapter has an eventListener, it
 * reports the event to the VersionNotifier singleton when both the event and its version are
 * active.
 */
package debug.versionlog;

import android.view.View;

import app.version.VersionNotifier;

import com.prilaren.googleanalysis.debug.bean.VersionEvent;

public final class EventOptionClickListener implements View.OnClickListener {

    public final EventOptionAdapter.EventOptionViewHolder holder;
    public final VersionEvent event;
    public final int position;

    public EventOptionClickListener(EventOptionAdapter.EventOptionViewHolder holder, VersionEvent event, int position) {
        this.holder = holder;
        this.event = event;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The flag is flipped before notifyItemChanged so the rebind paints the new indicator
        // color.
        event.active = !event.active;
        holder.adapter.notifyItemChanged(position);
        EventOptionAdapter.EventSelectListener listener = holder.adapter.selectListener;
        if (listener != null) {
            // The cast relies on VersionOptionAdapter assigning a VersionEventsBinder; any other
            // listener type would throw ClassCastException.
            VersionEventsBinder binder = (VersionEventsBinder) listener;
            if (binder.holder.adapter.eventListener != null) {
                // Only a newly activated event under an active version is sent to the notifier;
                // the other branch just reads the notifier's released flag under its lock and
                // returns.
                if (binder.record.active && event.active) {
                    VersionNotifier.SingletonHolder.instance.onVersionEvent(event);
                } else {
                    VersionNotifier notifier = VersionNotifier.SingletonHolder.instance;
                    synchronized (notifier) {
                        if (event != null && notifier.released) {
                            return;
                        }
                    }
                }
            }
        }
    }
}
