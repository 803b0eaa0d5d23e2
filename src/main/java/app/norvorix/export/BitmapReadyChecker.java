/*
 * Supplier that reports whether every Thumb in a list has a usable bitmap: it returns
 * Boolean.FALSE at the first thumb whose bitmap is null or recycled, and Boolean.TRUE otherwise.
 * All three kind branches run the same check.
 */
package app.norvorix.export;

import androidx.core.util.Supplier;

import app.thumb2.Thumb;

import java.util.List;

public final class BitmapReadyChecker implements Supplier {
    public final int kind;
    public final List items;

    public BitmapReadyChecker(List items, int kind) {
        this.kind = kind;
        this.items = items;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0: {
                // An empty list yields TRUE because the loop never runs, and each element is cast
                // to Thumb as it is read.
                List<Thumb> toCheck = items;
                for (Thumb thumb : toCheck) {
                    // The second getBitmap() call is reached only when the first returned a
                    // non-null bitmap.
                    if (thumb.getBitmap() == null || thumb.getBitmap().isRecycled()) {
                        return Boolean.FALSE;
                    }
                }
                return Boolean.TRUE;
            }
            case 1: {
                List<Thumb> toCheck = items;
                for (Thumb thumb : toCheck) {
                    if (thumb.getBitmap() == null || thumb.getBitmap().isRecycled()) {
                        return Boolean.FALSE;
                    }
                }
                return Boolean.TRUE;
            }
            default: {
                List<Thumb> toCheck = items;
                for (Thumb thumb : toCheck) {
                    if (thumb.getBitmap() == null || thumb.getBitmap().isRecycled()) {
                        return Boolean.FALSE;
                    }
                }
                return Boolean.TRUE;
            }
        }
    }
}
