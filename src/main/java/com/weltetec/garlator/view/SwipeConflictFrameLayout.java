package com.weltetec.garlator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SwipeConflictFrameLayout extends FrameLayout {

    public SwipeConflictFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // ACTION_DOWN reaches the children; every later event of the gesture is taken by this
        // layout.
        return event.getAction() != MotionEvent.ACTION_DOWN;
    }
}
