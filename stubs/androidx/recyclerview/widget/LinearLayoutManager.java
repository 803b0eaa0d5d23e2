/*
 * Lays out every item in lines of spanCount() cells along the orientation and ignores reverse
 * layout, which androidx applies; nothing is recycled.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/** Replacement for androidx LinearLayoutManager (served only as an AAR): one row or column of items. */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    int mOrientation;
    boolean mReverseLayout;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        mOrientation = orientation;
        mReverseLayout = reverseLayout;
    }

    /**
     * The attributes are ignored here, unlike androidx, which reads orientation and reverse layout
     * from them.
     */
    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, VERTICAL, false);
    }

    /**
     * The value is not checked here; androidx throws IllegalArgumentException for an orientation
     * other than HORIZONTAL or VERTICAL.
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
        if (mRecyclerView != null) {
            mRecyclerView.requestLayout();
        }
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

    /**
     * With no children this still returns a forward vector, where androidx returns null.
     */
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int first = findFirstVisibleItemPosition();
        int direction = targetPosition < first ? -1 : 1;
        return mOrientation == HORIZONTAL ? new PointF(direction, 0) : new PointF(0, direction);
    }

    /** The first item whose view lies partly inside the RecyclerView. */
    public int findFirstVisibleItemPosition() {
        if (mRecyclerView != null) {
            for (RecyclerView.ViewHolder holder : mRecyclerView.mHolders) {
                View v = holder.itemView;
                if (v.getRight() > 0 && v.getBottom() > 0 && v.getLeft() < mRecyclerView.getWidth() && v.getTop() < mRecyclerView.getHeight()) {
                    return holder.mPosition;
                }
            }
        }
        return RecyclerView.NO_POSITION;
    }

    int spanCount() {
        return 1;
    }

    /** Fills lines of spanCount() cells along the orientation. */
    @Override
    Rect place(RecyclerView parent, int width, int height) {
        int spans = spanCount();
        boolean vertical = mOrientation == VERTICAL;
        int inner = (vertical ? width - parent.getPaddingLeft() - parent.getPaddingRight()
                : height - parent.getPaddingTop() - parent.getPaddingBottom());
        int cell = spans > 1 && inner > 0 ? inner / spans : inner;
        int along = 0, across = 0, line = 0, span = 0;
        Rect insets = new Rect();
        for (RecyclerView.ViewHolder holder : parent.mHolders) {
            View child = holder.itemView;
            if (span == spans) {
                along += line;
                line = 0;
                span = 0;
            }
            int cellSize = spans > 1 ? cell : (vertical ? width : height);
            measure(parent, child, vertical ? cellSize : 0, vertical ? 0 : cellSize, insets);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            int offset = span * cell;
            if (vertical) {
                lp.mFrame.set(offset + insets.left + lp.leftMargin, along + insets.top + lp.topMargin, 0, 0);
                line = Math.max(line, h + insets.top + insets.bottom + lp.topMargin + lp.bottomMargin);
                across = Math.max(across, offset + w + insets.left + insets.right + lp.leftMargin + lp.rightMargin);
            } else {
                lp.mFrame.set(along + insets.left + lp.leftMargin, offset + insets.top + lp.topMargin, 0, 0);
                line = Math.max(line, w + insets.left + insets.right + lp.leftMargin + lp.rightMargin);
                across = Math.max(across, offset + h + insets.top + insets.bottom + lp.topMargin + lp.bottomMargin);
            }
            lp.mFrame.right = lp.mFrame.left + w;
            lp.mFrame.bottom = lp.mFrame.top + h;
            span++;
        }
        along += line;
        return vertical ? new Rect(0, 0, across, along) : new Rect(0, 0, along, across);
    }
}
