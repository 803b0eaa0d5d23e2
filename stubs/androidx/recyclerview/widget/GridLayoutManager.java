package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Replacement for androidx GridLayoutManager (served only as an AAR): lines of spanCount cells. */
public class GridLayoutManager extends LinearLayoutManager {
    int mSpanCount;
    SpanSizeLookup mSpanSizeLookup;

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

    public void setSpanCount(int spanCount) {
        mSpanCount = Math.max(1, spanCount);
        if (mRecyclerView != null) {
            mRecyclerView.requestLayout();
        }
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
    }

    @Override
    int spanCount() {
        return mSpanCount;
    }

    @Override
    int spanSize(int position) {
        return mSpanSizeLookup == null ? 1 : Math.min(mSpanCount, Math.max(1, mSpanSizeLookup.getSpanSize(position)));
    }

    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }
}
