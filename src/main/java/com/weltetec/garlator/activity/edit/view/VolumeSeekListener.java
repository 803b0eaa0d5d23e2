/*
 * Ties a VolumeEditView's seek bar to its owner. Every move notifies the callback, stores the
 * progress as the owner's percent and moves the value label along the track, and releasing the
 * thumb reports that percent as a fraction.
 */
package com.weltetec.garlator.activity.edit.view;

import android.widget.FrameLayout;
import android.widget.SeekBar;

import java.util.Locale;

public final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final VolumeEditView owner;

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        VolumeEditView.VolumeCallback callback = owner.callback;
        if (callback != null) {
            callback.onVolumeAdjusted();
        }
        // Stored before the binding check, so the value is kept even when there is no label to
        // move.
        owner.volumePercent = progress;
        if (owner.binding == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) owner.binding.valueLabel.getLayoutParams();
        // Centres the label over the thumb: an offset of 20, a track of 600, progress 50 and a 40
        // px label give 20 + 300 − 20 = 300.
        layoutParams.leftMargin = (int) (owner.thumbOffset + (owner.thumbTrackWidth * (float) progress / 100.0f) - owner.binding.valueLabel.getWidth() / 2.0f);
        owner.binding.valueLabel.requestLayout();
        owner.binding.valueLabel.setText(String.format(Locale.US, "%d", progress));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        VolumeEditView.VolumeCallback callback = owner.callback;
        if (callback != null) {
            callback.onVolumeAdjusted();
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        VolumeEditView editView = owner;
        // The volume is reported only here, as progress / 100; for example, 75 gives 0.75.
        int progress = editView.volumePercent;
        VolumeEditView.VolumeCallback cb = editView.callback;
        if (cb != null) {
            cb.onVolumeChanged((progress * 1.0f) / 100.0f);
        }
    }

    public VolumeSeekListener(VolumeEditView owner1) {
        super();
        this.owner = owner1;
    }
}
