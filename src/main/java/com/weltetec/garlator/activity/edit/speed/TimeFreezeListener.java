/*
 * Listener for a freeze view that holds the speed adjust view and a selection overlay listener,
 * and gives access to the host activity through the adjust view's touch callback.
 */
package com.weltetec.garlator.activity.edit.speed;

import android.app.Activity;

import com.weltetec.garlator.view.TimeFreezeView;

import app.ui.SelectionOverlayView;

public final class TimeFreezeListener implements TimeFreezeView.FreezeListener {
    public TimeFreezeListener(SpeedAdjustView adjustView, SelectionOverlayView.Listener listener) {
        this.adjustView = adjustView;
        this.listener = listener;
    }

    public final SpeedAdjustView adjustView;
    public final SelectionOverlayView.Listener listener;

    /**
     * Returns null while touchCallback is unset, so callers must handle null.
     */
    public Activity getActivity() {
        SpeedAdjustView.SpeedTouchCallback callback = adjustView.touchCallback;
        if (callback != null) {
            return ((SpeedAdjustActivity.CurveTouchListener) callback).activity;
        }
        return null;
    }
}
