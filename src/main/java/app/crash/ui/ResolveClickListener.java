/*
 * Flips the captured CrashLog's resolved flag in place when the row's checkbox is tapped, then
 * notifies the adapter's listener if one is set.
 */
package app.crash.ui;

import android.view.View;

import com.prilaren.crash.bean.CrashLog;

public final class ResolveClickListener implements View.OnClickListener {
    public final CrashLogAdapter.ViewHolder holder;
    public final CrashLog log;
    public final int position;

    @Override
    public void onClick(View v) {
        // 切换解决状态
        log.resolved = !log.resolved;

        // The strike-through is not redrawn here; it follows the new flag only when the row is
        // next bound.
        CrashLogAdapter.LogClickListener listener = holder.adapter.listener;
        if (listener != null) {
            listener.onResolveToggled();
        }
    }

    public ResolveClickListener(CrashLogAdapter.ViewHolder holder, CrashLog log, int position) {
        this.holder = holder;
        this.log = log;
        this.position = position;
    }
}
