/*
 * GridLayoutManager whose layout pass swallows failures. An IndexOutOfBoundsException is dropped
 * silently, and any other exception is printed instead of reaching the RecyclerView. The
 * constructor that takes only a context defaults to three spans.
 */
package com.weltetec.garlator.manager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GGridLayoutManager extends GridLayoutManager {
    public GGridLayoutManager(Context context) {
        // Three spans, with GridLayoutManager's default vertical orientation.
        super(context, 3);
    }

    public GGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public GGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Ignore inconsistent adapter state during layout
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
