/*
 * Each scroll change sends onScroll with state 1, then onScrollTop at offset 0 or onScrollBottom
 * once the first child's bottom is in view. It also restarts a delayed idle check. The check
 * reports state 0 through onScrollStateChanged once scrollY has stayed the same across two checks
 * 100 ms apart.
 */
package com.weltetec.garlator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports scrolling to a listener: each move (state 1), reaching the top or the
 * bottom, and state 0 once the position has stopped changing.
 */
public class MyScrollView extends ScrollView {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_SCROLLING = 1;
    // A position unchanged for this long counts as stopped.
    private static final long IDLE_DELAY_MS = 100;

    private OnScrollListener onScrollListener;
    /**
     * The check starts with lastY at -1, so its first run only records the position and
     * reschedules itself. For example, a scroll ending at 200 gives lastY 200 after 100 ms and
     * idle after 200 ms, and lastY returns to -1 for the next gesture.
     */
    private final Runnable idleCheck = new Runnable() {
        private int lastY = -1;

        @Override
        public void run() {
            if (getScrollY() == lastY) {
                lastY = -1;
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(MyScrollView.this, SCROLL_STATE_IDLE);
                }
            } else {
                lastY = getScrollY();
                postDelayed(this, IDLE_DELAY_MS);
            }
        }
    };

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener the idle check is never scheduled, so a listener set mid-scroll gets no
        // idle report until the next scroll change.
        if (onScrollListener == null) {
            return;
        }
        onScrollListener.onScroll(this, SCROLL_STATE_SCROLLING);
        if (t == 0) {
            onScrollListener.onScrollTop();
        } else if (getChildCount() > 0 && t + getHeight() >= getChildAt(0).getHeight()) {
            onScrollListener.onScrollBottom();
        }
        // Removing the pending check keeps a single check running.
        removeCallbacks(idleCheck);
        postDelayed(idleCheck, IDLE_DELAY_MS);
    }

    public interface OnScrollListener {
        void onScrollBottom();

        void onScrollTop();

        void onScroll(MyScrollView view, int state);

        void onScrollStateChanged(MyScrollView view, int vStatus);
    }
}
