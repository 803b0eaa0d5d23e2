/*
 * Horizontal scroll view that passes user-driven scroll offsets to a ScrollListener and restarts a
 * ScrollEndTimer as scrolling goes on. onTouchEvent records whether a finger is down.
 * onScrollChanged marks a scroll as pending and restarts the timer only when no finger is down,
 * and lifting a finger after a scroll restarts it once. Offsets set through scrollTo bypass both
 * the listener and the timer.
 */
package com.weltetec.garlator.activity.template.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import app.timeline4.ScrollEndTimer;

public class CustomHScrollView extends HorizontalScrollView {
    public Runnable scrollFinishCallback;
    public ScrollListener scrollListener;
    public ScrollEndTimer scrollFinishTimer;
    public boolean disableScroll = false;
    public boolean programmaticScroll = false;
    public boolean pendingScrollFinish;
    public boolean userTouching;

    public CustomHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps a single timer: it is created on first use and afterwards cancelled and started again,
     * so each call begins a fresh run.
     */
    public final void restartScrollFinishTimer() {
        if (this.scrollFinishTimer != null) {
            this.scrollFinishTimer.cancel();
        } else {
            this.scrollFinishTimer = new ScrollEndTimer(this);
        }
        this.scrollFinishTimer.start();
    }

    @Override
    public final void onScrollChanged(int left, int top, int old_left, int old_top) {
        super.onScrollChanged(left, top, old_left, old_top);
        // Scrolls triggered by scrollTo() are not reported
        if (this.programmaticScroll)
            return;

        if (this.scrollListener != null) {
            this.scrollListener.onScrolled(left, old_left);
        }
        if (!this.userTouching) {
            this.restartScrollFinishTimer();
        }
        this.pendingScrollFinish = true;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (this.disableScroll) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.userTouching = true;
            this.pendingScrollFinish = false;
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.userTouching = false;
            // A drag that moved the content holds the timer back until the finger lifts; a plain
            // tap with no scroll leaves pendingScrollFinish false and starts nothing.
            if (this.pendingScrollFinish) {
                this.restartScrollFinishTimer();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public final void scrollTo(int x, int y) {
        // View.scrollTo calls onScrollChanged synchronously, so the flag is true exactly while
        // that callback runs for this call.
        this.programmaticScroll = true;
        super.scrollTo(x, y);
        this.programmaticScroll = false;
    }

    public void setDisableScroll(boolean disable) {
        this.disableScroll = disable;
    }

    public void setOnScrollFinish(Runnable runnable) {
        this.scrollFinishCallback = runnable;
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public interface ScrollListener {
        void onScrolled(int left, int old_left);
    }
}
