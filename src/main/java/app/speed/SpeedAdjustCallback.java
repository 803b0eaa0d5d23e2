/*
 * Holds the speed adjust view for speed-mode selection callbacks; it declares no methods of its
 * own.
 */
package app.speed;

import app.adapter.SpeedCurveAdapter;

import com.weltetec.garlator.activity.edit.speed.SpeedAdjustView;

public final class SpeedAdjustCallback implements SpeedCurveAdapter.OnSpeedModeSelectListener {
    public final  SpeedAdjustView view;

    public SpeedAdjustCallback(SpeedAdjustView speedAdjustView) {
        this.view = speedAdjustView;
    }
}
