package com.weltetec.garlator.activity.splash;

import android.view.View;

/**
 * Takes a click and does nothing, so the click does not reach the views underneath.
 */
public final class SharedClickListener implements View.OnClickListener {
    public static final SharedClickListener INSTANCE = new SharedClickListener();

    @Override
    public void onClick(View v) {
    }
}
