/*
 * LinearLayoutManager that runs smooth scrolls through a SlowSmoothScroller and swallows
 * exceptions thrown during layout. It drops IndexOutOfBoundsException silently and prints other
 * exceptions. It also holds a public speedFactor, which starts at 1.
 */
package com.weltetec.garlator.manager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.promo.SlowSmoothScroller;

public class LLinearLayoutManager extends LinearLayoutManager {
    /**
     * Not read in this class; the scroller receives this manager, so it can reach the field.
     */
    public float speedFactor = 1f;

    public LLinearLayoutManager(Context context, int orientation) {
        // false means items are not laid out in reverse order.
        super(context, orientation, false);
    }

    public LLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is built on every call, bound to this manager and to the RecyclerView's
        // context.
        RecyclerView.SmoothScroller smoothScroller =
                new SlowSmoothScroller(this, recyclerView.getContext());

        // Target is set before the scroll is started.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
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
