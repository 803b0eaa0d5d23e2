/*
 * Snaps a frame-rate seek bar to its nearest stop when the user lets go, and reports a newly
 * picked rate. The stops come from the view's progressValues fractions paired with its frameRates
 * list, and each stop owns the range between the midpoints to its neighbours.
 */
package com.weltetec.garlator.view;

import android.widget.SeekBar;

import app.norvorix.export.FrameRateSelectListener;

public final class FrameRateSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final ChooseFrameRateView frameRateView;

    public FrameRateSeekListener(ChooseFrameRateView frameRateView) {
        this.frameRateView = frameRateView;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Reading both values as floats keeps the fraction-times-max products from being
        // truncated.
        float progress = frameRateView.views.chooseFrameRateSB.getProgress();
        float max = frameRateView.views.chooseFrameRateSB.getMax();
        int frameRate = 0;
        if (progress >= frameRateView.progressValues[0] * max && progress < (frameRateView.progressValues[0] + frameRateView.progressValues[1]) * max / 2) {
            frameRate = frameRateView.frameRates.get(1);
            frameRateView.views.chooseFrameRateSB.setProgress((int) (frameRateView.progressValues[1] * max));
        }
        // Middle stops: with progressValues {0, 0.5, 1}, max 100 and three rates, progress 60 lies
        // in [25, 75), so stop 1 wins and the thumb jumps to 50.
        for (int i = 1; i < frameRateView.frameRates.size() - 1; i++) {
            if (progress >= (frameRateView.progressValues[i - 1] + frameRateView.progressValues[i]) * max / 2 && progress < (frameRateView.progressValues[i] + frameRateView.progressValues[i + 1]) * max / 2) {
                frameRate = frameRateView.frameRates.get(i);
                frameRateView.views.chooseFrameRateSB.setProgress((int) (frameRateView.progressValues[i] * max));
            }
        }
        // The last stop takes everything from the final midpoint up to max; in the example above,
        // progress 80 jumps to 100.
        if (progress >= (frameRateView.progressValues[frameRateView.frameRates.size() - 2] + frameRateView.progressValues[frameRateView.frameRates.size() - 1]) * max / 2 && progress <= max) {
            frameRate = frameRateView.frameRates.get(frameRateView.frameRates.size() - 1);
            frameRateView.views.chooseFrameRateSB.setProgress((int) max);
        }
        // Zero means no range matched, so nothing is stored or reported; the listener also stays
        // silent when the snapped rate equals the current one.
        if (frameRate != 0 && frameRateView.presentFrameRate != frameRate) {
            frameRateView.presentFrameRate = frameRate;
            if (frameRateView.formatRateListener != null) {
                ((FrameRateSelectListener) frameRateView.formatRateListener).onFrameRateSelected(frameRate);
            }
        }
    }
}
