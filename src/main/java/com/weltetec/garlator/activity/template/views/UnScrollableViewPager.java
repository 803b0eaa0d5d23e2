package com.weltetec.garlator.activity.template.views;

import android.content.Context;
import android.util.AttributeSet;

import com.weltetec.garlator.view.CustomScrollViewPager;

/**
 * The template editor's page strip: a CustomScrollViewPager whose swiping is switched on and off
 * as paging.
 */
public class UnScrollableViewPager extends CustomScrollViewPager {

    public UnScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        setNoScroll(!enabled);
    }
}
