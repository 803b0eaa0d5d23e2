/*
 * Measures and places every holder on each pass, putting each item at the end of the lowest span
 * (the first such span on ties), without the view recycling or gap rebalancing that androidx does.
 */
package androidx.recyclerview.widget;

import android.graphics.Rect;
import android.view.View;

/** Replacement for androidx StaggeredGridLayoutManager (served only as an AAR): each item goes to the shortest span. */
public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    final int mSpanCount;
    final int mOrientation;
    int[] mSpanOfPosition = new int[0];

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        mSpanCount = Math.max(1, spanCount);
        mOrientation = orientation;
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    Rect place(RecyclerView parent, int width, int height) {
        boolean vertical = mOrientation == VERTICAL;
        int inner = vertical ? width - parent.getPaddingLeft() - parent.getPaddingRight()
                : height - parent.getPaddingTop() - parent.getPaddingBottom();
        int cell = Math.max(0, inner / mSpanCount);
        int[] ends = new int[mSpanCount];
        mSpanOfPosition = new int[parent.mHolders.size()];
        Rect insets = new Rect();
        for (RecyclerView.ViewHolder holder : parent.mHolders) {
            int span = 0;
            for (int s = 1; s < mSpanCount; s++) {
                if (ends[s] < ends[span]) {
                    span = s;
                }
            }
            mSpanOfPosition[holder.mPosition] = span;
            View child = holder.itemView;
            measure(parent, child, vertical ? cell : 0, vertical ? 0 : cell, insets);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (vertical) {
                lp.mFrame.set(span * cell + insets.left + lp.leftMargin, ends[span] + insets.top + lp.topMargin, 0, 0);
                ends[span] += h + insets.top + insets.bottom + lp.topMargin + lp.bottomMargin;
            } else {
                lp.mFrame.set(ends[span] + insets.left + lp.leftMargin, span * cell + insets.top + lp.topMargin, 0, 0);
                ends[span] += w + insets.left + insets.right + lp.leftMargin + lp.rightMargin;
            }
            lp.mFrame.right = lp.mFrame.left + w;
            lp.mFrame.bottom = lp.mFrame.top + h;
        }
        int along = 0;
        for (int end : ends) {
            along = Math.max(along, end);
        }
        return vertical ? new Rect(0, 0, cell * mSpanCount, along) : new Rect(0, 0, along, cell * mSpanCount);
    }

    public int[] findFirstVisibleItemPositions(int[] into) {
        return find(into, true, false);
    }

    public int[] findFirstCompletelyVisibleItemPositions(int[] into) {
        return find(into, true, true);
    }

    public int[] findLastVisibleItemPositions(int[] into) {
        return find(into, false, false);
    }

    public int[] findLastCompletelyVisibleItemPositions(int[] into) {
        return find(into, false, true);
    }

    /** Per span, the first or last position whose view lies (partly or wholly) inside the RecyclerView, else -1. */
    int[] find(int[] into, boolean first, boolean complete) {
        if (into == null) {
            into = new int[mSpanCount];
        } else if (into.length < mSpanCount) {
            throw new IllegalArgumentException("Provided int[]'s size must be more than or equal to span count. Expected:"
                    + mSpanCount + ", array size:" + into.length);
        }
        java.util.Arrays.fill(into, 0, mSpanCount, RecyclerView.NO_POSITION);
        if (mRecyclerView == null) {
            return into;
        }
        for (RecyclerView.ViewHolder holder : mRecyclerView.mHolders) {
            View v = holder.itemView;
            int w = mRecyclerView.getWidth(), h = mRecyclerView.getHeight();
            boolean inside = complete ? v.getLeft() >= 0 && v.getTop() >= 0 && v.getRight() <= w && v.getBottom() <= h
                    : v.getRight() > 0 && v.getBottom() > 0 && v.getLeft() < w && v.getTop() < h;
            if (inside && holder.mPosition < mSpanOfPosition.length) {
                int span = mSpanOfPosition[holder.mPosition];
                if (!first || into[span] == RecyclerView.NO_POSITION) {
                    into[span] = holder.mPosition;
                }
            }
        }
        return into;
    }
}
