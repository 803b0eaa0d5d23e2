/*
 * Resizes the time remapping view for each display mode by setting its layout height to one of
 * three constants.
 */
package com.weltetec.garlator.activity.edit.speed;

import android.view.ViewGroup;

import com.weltetec.garlator.activity.edit.speed.timeremapping.TimeRemappingView;

public final class TimeRemappingListener implements TimeRemappingView.OnCallbackListener {
    @Override
    public void onModeChanged(int mode) {
        // Any mode other than 0, 1 or 2 leaves this at 0, which collapses the view's height.
        int layoutHeight = 0;
        if (mode == 0) {
            layoutHeight = TimeRemappingView.CURVE_WIDTH_SMALL;
        } else if (1 == mode) {
            layoutHeight = TimeRemappingView.CURVE_WIDTH_MEDIUM;
        } else if (2 == mode) {
            layoutHeight = TimeRemappingView.CURVE_WIDTH_LARGE;
        }
        ViewGroup.LayoutParams layoutParams = this.view.binding.timeRemappingView.getLayoutParams();
        layoutParams.height = layoutHeight;
        // The params are reassigned because changing the height field alone does not request a new
        // layout.
        view.binding.timeRemappingView.setLayoutParams(layoutParams);
    }

    public TimeRemappingListener(SpeedAdjustView speedAdjustView) {
        this.view = speedAdjustView;
    }

    public final SpeedAdjustView view;

}
