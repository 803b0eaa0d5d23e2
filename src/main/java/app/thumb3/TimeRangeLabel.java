/*
 * Supplies a value built from two times: mode 0 gives the text "start end", any other mode a
 * Boolean saying whether start exceeds end.
 */
package app.thumb3;

import lazy.ValueSupplier;

public final class TimeRangeLabel implements ValueSupplier {
    public final long start;
    public final long end;
    public final int mode;

    @Override
    public Object get() {
        switch (mode) {
            default:
                return start > end;
            case 0:
                return start + " " + end;
        }
    }

    public TimeRangeLabel(long start, long end, int mode) {
        this.mode = mode;
        this.start = start;
        this.end = end;
    }
}
