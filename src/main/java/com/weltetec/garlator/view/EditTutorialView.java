/*
 * Frame layout that installs a `ClickDispatcher` with code 6 as its click listener when
 * constructed.
 */
package com.weltetec.garlator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.cut.handlers.ClickDispatcher;

public class EditTutorialView extends FrameLayout {
    public static final int DEFAULT_STATE = 0;


    public EditTutorialView(Context context, AttributeSet attrs) {
        super(context, attrs, DEFAULT_STATE);
        setOnClickListener(new ClickDispatcher(this, 6));
    }

}
