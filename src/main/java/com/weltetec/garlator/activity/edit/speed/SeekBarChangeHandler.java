/*
 * Turns user drags on the inner SeekBar into a speed. The progress is normalised, remapped through
 * SpeedCurve, and stored on the SpeedSeekBar. A new SpeedParam carrying that stdSpeed is then
 * pushed to the adjust view, and updateThumb realigns the thumb and label.
 */
package com.weltetec.garlator.activity.edit.speed;

import android.widget.SeekBar;

import com.weltetec.garlator.entity.speed.SpeedParam;

import app.speed.SpeedAdjustDataListener;
import curve.SpeedCurve;

public final class SeekBarChangeHandler implements SeekBar.OnSeekBarChangeListener {
    public SeekBarChangeHandler(SpeedSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public final SpeedSeekBar seekBar;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by updateThumb arrives with fromUser false and is ignored here, so the
        // thumb update does not feed back into this handler.
        if (fromUser) {//拖动
            // Example: a progress of 500 with a max of 1000 gives 0.5 before remapping.
            float percent0_10x = progress * 1.0f / (this.seekBar.binding.seekBar.getMax());
            this.seekBar.speed = SpeedCurve.remapProgress(percent0_10x);

            if (this.seekBar.listener != null) {
                float speed = this.seekBar.speed;
                SpeedAdjustView adjustView = ((SpeedAdjustDataListener) this.seekBar.listener).view;
                // A new SpeedParam is built from the current one and sent through
                // updateSpeedParam, rather than changing view.speedParam's stdSpeed directly.
                SpeedParam sp = new SpeedParam(adjustView.speedParam);
                sp.stdSpeed = speed;
                adjustView.updateSpeedParam(sp, true);
                adjustView.updateSpeedText();
            }

            this.seekBar.updateThumb();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
