/*
 * Handles taps on a crash row's time, name or content area by passing the CrashLog captured at
 * bind time to the adapter's listener, which is looked up when the click happens.
 */
package app.crash.ui;

import android.view.View;

import com.prilaren.crash.bean.CrashLog;

public final class ItemClickListener implements View.OnClickListener {
    public final CrashLogAdapter.ViewHolder holder;
    public final int position;
    public final CrashLog log;

    @Override
    public void onClick(View v) {
        CrashLogAdapter.LogClickListener listener = this.holder.adapter.listener;
        if (listener != null) {
            listener.onLogClicked(this.log);
        }
    }

    public ItemClickListener(CrashLogAdapter.ViewHolder holder, int position, CrashLog log) {
        this.holder = holder;
        this.position = position;
        this.log = log;
    }
}
