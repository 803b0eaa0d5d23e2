/*
 * Reports a click as throttled when it comes within 1000 ms of the last accepted one. Only
 * accepted clicks move the time, so clicks at 0, 600 and 1200 ms give pass, block, pass.
 */
package ui.click;

import java.util.Calendar;

public final class ClickRecord {
    public final int viewId;
    public long lastTimeMillis = 0;

    public ClickRecord(int viewId) {
        this.viewId = viewId;
    }

    public final boolean isThrottled() {
        long current = Calendar.getInstance().getTimeInMillis();
        if (current - lastTimeMillis > 1000) {
            lastTimeMillis = current;
            return false;
        }
        // the clock was moved backwards
        if (current < lastTimeMillis) {
            lastTimeMillis = current;
            return false;
        }
        return true;
    }
}
