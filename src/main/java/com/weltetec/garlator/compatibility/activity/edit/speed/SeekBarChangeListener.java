/*
 * Turns user drags on the SeekBar into a speed. The position is mapped back to a multiplier and
 * sent to the panel as a copied param with a new stdSpeed, then the thumb and label are redrawn.
 */
package com.weltetec.garlator.compatibility.activity.edit.speed;

import android.widget.SeekBar;

import com.weltetec.garlator.compatibility.entity.speed.CMSpeedParam;

import app.speed.ui.SpeedAdjustViewCallback;
import app.solrinix.SpeedCurve;

public final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final CMSpeedSeekBar seekBar;

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int n, final boolean b) {
        // Ignores changes not made by the user, such as setProgress in updateThumb, so redrawing
        // the thumb does not apply the speed again.
        if (!b) {
            return;
        }

        // The position as a fraction of max (50 of 100 gives 0.5), mapped through remapValue.
        this.seekBar.progress = SpeedCurve.remapValue(n * 1.0f / this.seekBar.binding.seekBar.getMax());

        final CMSpeedSeekBar.SpeedSeekBarListener listener = this.seekBar.listener;
        if (listener != null) {
            final float n3 = this.seekBar.progress;
            final CMSpeedAdjustView view = ((SpeedAdjustViewCallback) listener).view;
            final CMSpeedParam speedParam = new CMSpeedParam(view.speedParam);
            speedParam.stdSpeed = n3;
            view.applySpeedParam(speedParam);
            view.updateDurationText();
        }
        this.seekBar.updateThumb();
    }


    public SeekBarChangeListener(final CMSpeedSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
