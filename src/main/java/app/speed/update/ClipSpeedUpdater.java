package app.speed.update;

import androidx.core.util.Supplier;

import java.util.List;

/**
 * Shared helpers of the speed and export code.
 */
public final class ClipSpeedUpdater {

    /** Adds count new items from factory to the end of list. */
    @SuppressWarnings("unchecked")
    public static void fill(List list, int count, Supplier factory) {
        for (int i = 0; i < count; i++) {
            list.add(factory.get());
        }
    }

    public static void fillList(List list, int count, Supplier factory) {
        fill(list, count, factory);
    }
}
