/*
 * Wraps a CMSpeedAdjustView as both the curve type adapter's selection listener and the speed seek
 * bar listener; ListItemClickListener reads its view field to apply a chosen curve.
 */
package app.speed.ui;

import com.weltetec.garlator.compatibility.activity.edit.speed.CMSimpleRvCurveSpeedTypeAdapter;
import com.weltetec.garlator.compatibility.activity.edit.speed.CMSpeedAdjustView;
import com.weltetec.garlator.compatibility.activity.edit.speed.CMSpeedSeekBar;

public final class SpeedAdjustViewCallback implements CMSimpleRvCurveSpeedTypeAdapter.OnCurveSelectedListener, CMSpeedSeekBar.SpeedSeekBarListener {
    public final CMSpeedAdjustView view;

    public SpeedAdjustViewCallback(CMSpeedAdjustView view) {
        this.view = view;
    }

}
