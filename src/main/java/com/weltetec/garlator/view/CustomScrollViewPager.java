/*
 * Extends `ViewPager` so that swipe paging can be switched off. While `noScroll` is set, touches
 * are neither intercepted nor handled, so the pager ignores drags. Programmatic `setCurrentItem`
 * calls still change pages.
 */
package com.weltetec.garlator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomScrollViewPager extends ViewPager
{

    public boolean noScroll;


    public CustomScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.noScroll = false;
    }


    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // Returning false tells the parent this pager did not consume the gesture.
        if(this.noScroll) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }


    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // Skipping interception lets child pages keep receiving the touch while scrolling is off.
        return  this.noScroll? false:  super.onInterceptTouchEvent(ev);
    }

    @Override
    public final void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public final void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    public void setNoScroll(boolean noScroll_1) {
        this.noScroll = noScroll_1;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }


}
