/*
 * A FrameLayout that, while setIntercept(true) is in effect, claims every touch event for itself
 * so its children receive none; otherwise FrameLayout's own interception decides.
 */
package com.weltetec.garlator.activity.template.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ContainerView extends FrameLayout {
    public boolean intercepting;

    public ContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        return intercepting || super.onInterceptTouchEvent(event);
    }

    public void setIntercept(boolean intercept) {
        this.intercepting = intercept;
    }
}
