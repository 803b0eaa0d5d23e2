/*
 * Seek bar listener for CMChooseFrameRateView that acts only when the thumb is released. It snaps
 * the progress to the nearest stop. If the snapped rate differs from the view's present rate, it
 * records the new rate and calls the frame-rate activity reached through rateListener. That
 * activity either previews frames already in its FrameCache for the rate or starts a conversion.
 */
package com.weltetec.garlator.compatibility.view;

import android.widget.SeekBar;

import com.weltetec.garlator.compatibility.activity.norvorix.CMFrameRateActivity;

import norvorix.FrameCache;
import norvorix.FrameRateCallbacks;

public final class FrameRateSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final CMChooseFrameRateView owner;

    public FrameRateSeekListener(CMChooseFrameRateView view) {
        this.owner = view;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // do nothing
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // do nothing
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Snap the progress to the nearest frame-rate tick; the first tick's range snaps to the second tick.
        float progress = ((SeekBar) this.owner.binding.coverImage).getProgress();
        // Progress is read once above, so the setProgress calls below don't change which band
        // matches.
        float max = ((SeekBar) this.owner.binding.coverImage).getMax();

        // With n = 5 segments, stop i owns the band (2i−1)/(2n) to (2i+1)/(2n) of max. For max
        // 100, progress 55 falls in 50..70, so it becomes stop 3, 60 fps, and snaps to 60.
        float p0 = 0.0F * max / (float) ((this.owner.frameRates.size() - 1) * 2);
        int newFrameRate = 0;
        // The half-band around stop 0 (0 fps) snaps to 24 instead, so a rate of 0 is never chosen.
        if (p0 <= progress && progress < 1.0F * max / (float) ((this.owner.frameRates.size() - 1) * 2)) {
            newFrameRate = (int) this.owner.frameRates.get(1);
            ((SeekBar) this.owner.binding.coverImage).setProgress((int) (1.0F * max / (float) (this.owner.frameRates.size() - 1)));
        }

        // For max 100, the last iteration's band 90..110 also catches progress equal to max,
        // giving 240.
        for (int i0 = 1; i0 < this.owner.frameRates.size(); i0++) {
            if ((i0 * 2 - 1) * max / (float) ((this.owner.frameRates.size() - 1) * 2) <= progress && progress < (i0 * 2 + 1) * max / (float) ((this.owner.frameRates.size() - 1) * 2)) {
                newFrameRate = (int) this.owner.frameRates.get(i0);
                ((SeekBar) this.owner.binding.coverImage).setProgress((int) (i0 * max / (float) (this.owner.frameRates.size() - 1)));
            }
        }

        if (((this.owner.frameRates.size() - 1) * 2 - 1) * max / (float) ((this.owner.frameRates.size() - 1) * 2) <= progress && progress < (this.owner.frameRates.size() - 1) * 2 * max / (float) ((this.owner.frameRates.size() - 1) * 2)) {
            newFrameRate = (int) this.owner.frameRates.get(this.owner.frameRates.size() - 1);
            ((SeekBar) this.owner.binding.coverImage).setProgress((int) (max * (this.owner.frameRates.size() - 1) / (float) (this.owner.frameRates.size() - 1)));
        }

        // A value of 0 means no band matched, so nothing happens.
        if (newFrameRate != 0) {
            // Releasing on the stop already in use triggers no work.
            if (this.owner.presentFrameRate != (float) newFrameRate) {
                this.owner.presentFrameRate = newFrameRate;
                CMChooseFrameRateView.FrameRateListener rateListener = this.owner.rateListener;
                if (rateListener != null) {
                    // Requires rateListener to be a FrameRateCallbacks whose id is the activity.
                    CMFrameRateActivity activity = ((FrameRateCallbacks) rateListener).id;

                    FrameCache session = activity.session;
                    int targetFps = newFrameRate;

                    boolean isOriginal = targetFps == session.frameRate;
                    // A non-null entry means frames for this rate are already held in the session.
                    boolean hasTarget = !isOriginal && session.frames.get(targetFps) != null;
                    // Preview happens only for a cached, non-source rate. Otherwise the code
                    // converts and passes whether the target equals the source rate.
                    if (hasTarget && !isOriginal) {
                        activity.startPreview(targetFps);
                    } else {
                        activity.startConvert(isOriginal, targetFps);
                    }
                }
            }
        }
    }
}
