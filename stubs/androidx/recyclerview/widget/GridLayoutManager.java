/*
 * A span count below 1 becomes 1 here; androidx throws instead.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Replacement for androidx GridLayoutManager (served only as an AAR): lines of spanCount cells. */
public class GridLayoutManager extends LinearLayoutManager {
    int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        this(context, spanCount, VERTICAL, false);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        mSpanCount = Math.max(1, spanCount);
    }

    public GridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, 1);
    }

    @Override
    int spanCount() {
        return mSpanCount;
    }
}
