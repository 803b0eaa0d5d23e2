package com.weltetec.garlator.activity.template.views;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    public boolean ignoreTouch;
    public RectF ignoreEventRect;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    /**
     * ignoreTouch is decided once per gesture, on the down event, and
     * kept for the events that follow. A null ignoreEventRect ignores nothing.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // A gesture starting inside the ignored rect is not consumed by the pager
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (this.ignoreEventRect != null && this.ignoreEventRect.contains(event.getX(), event.getY())) {
                this.ignoreTouch = true;
                return false;
            } else this.ignoreTouch = false;
            return super.onTouchEvent(event);
        }
        // Later events still reach the pager, but they are reported as unconsumed while the
        // gesture began inside ignoreEventRect.
        super.onTouchEvent(event);
        return !this.ignoreTouch;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public final void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    public void setIgnoreEventRectF(RectF rect) {
        this.ignoreEventRect = rect;
    }
}
