/*
 * Snaps an intensity seek bar on release to evenly spaced stops, one per entry of intensityValues.
 * When the stop changes it reports the value at that stop, then briefly disables the bar.
 */
package com.weltetec.garlator.view;

import android.widget.SeekBar;

import app.player3.PlayerTask;
import app.thumb.TaskRunner;

public final class IntensitySeekListener implements SeekBar.OnSeekBarChangeListener {
    public final ChooseIntensitySeekBarView intensityView;

    public IntensitySeekListener(ChooseIntensitySeekBarView intensityView) {
        this.intensityView = intensityView;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        float progress = intensityView.binding.seekBar.getProgress();
        float max = intensityView.binding.seekBar.getMax();
        int intensity = 0;
        // Each gap between stops is split in two, so boundaries fall at odd multiples of
        // max/totalSegments: with three values and max 100, totalSegments is 4, stops sit at 0, 50
        // and 100, and boundaries at 25 and 75.
        float totalSegments = (intensityView.intensityValues.size() - 1) * 2;
        // Below the first boundary the thumb returns to 0 and intensity keeps its starting index
        // 0.
        if (progress >= 0.0f * max / totalSegments && progress < 1.0f * max / totalSegments) {
            intensityView.binding.seekBar.setProgress((int) (0.0f * max / (intensityView.intensityValues.size() - 1)));
        }
        // Progress 30 falls in [25, 75) for i = 1, so the thumb moves to 50 and index 1 is chosen;
        // the last i also covers the top stop.
        for (int i = 1; i < intensityView.intensityValues.size(); i++) {
            if (progress >= (i * 2 - 1) * max / totalSegments && progress < (i * 2 + 1) * max / totalSegments) {
                intensity = i;
                intensityView.binding.seekBar.setProgress((int) (i * max / (intensityView.intensityValues.size() - 1)));
            }
        }
        if (progress >= ((intensityView.intensityValues.size() - 1) * 2 - 1) * max / totalSegments && progress < ((intensityView.intensityValues.size() - 1) * 2) * max / totalSegments) {
            intensity = intensityView.intensityValues.size() - 1;
            intensityView.binding.seekBar.setProgress((int) ((intensityView.intensityValues.size() - 1) * max / (intensityView.intensityValues.size() - 1)));
        }
        if (intensityView.intensityIndex != intensity) {
            intensityView.intensityIndex = intensity;
            if (intensityView.intensityListener != null) {
                // The listener gets the stored value at that index, not the index itself.
                intensityView.intensityListener.onIntensityChanged((Integer) intensityView.intensityValues.get(intensity));
            }
        }
        // The bar is disabled after every release, whether or not the intensity changed, and a
        // PlayerTask built from this listener is posted 800 ms later.
        ChooseIntensitySeekBarView.setSeekBarEnabled(intensityView, false);
        TaskRunner.postDelayed(new PlayerTask(this, 12), 800L);
    }
}
