/*
 * Throttles repeated clicks on the same view id within a second, using per-id records kept in a
 * shared history. When the history reaches capacity, the oldest record is dropped first. Null
 * views and compound buttons are never throttled.
 */
package ui.click;

import android.view.View;
import android.widget.CompoundButton;

import collection.BoundedQueue;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class ClickGuard {

    public static final BoundedQueue clickHistory = new BoundedQueue(20, 2);

    public static boolean isRapidClick(View view) {
        if (view == null || view instanceof CompoundButton) {
            return false;
        }
        int viewId = view.getId();
        // The loop walks a copy of the history, so adding records while it runs does not break it.
        List<ClickRecord> clickRecords = new ArrayList<>((LinkedList<ClickRecord>) clickHistory.items);
        for (ClickRecord record : clickRecords) {
            if (record.viewId == viewId) {
                return record.isThrottled();
            }
        }
        ClickRecord newRecord = new ClickRecord(viewId);
        LinkedList<ClickRecord> records = (LinkedList<ClickRecord>) clickHistory.items;
        // drop the oldest record once the history is full
        if (records.size() >= clickHistory.capacity) {
            records.poll();
        }
        records.offer(newRecord);
        // A new record starts with time 0, so the first click on an id always passes.
        return newRecord.isThrottled();
    }
}
