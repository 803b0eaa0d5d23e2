/*
 * Snaps the seek bar of a ChooseEnhanceTimesSeekBarView to the nearest entry of its timesList when
 * a drag ends, and records the new index on that view. Progress changes during the drag are
 * ignored; only the release does the work. When the index differs from selectedIndex, the view's
 * timesListener is told, tracking is cleared through setTracking, and an ActionRunnable is posted
 * on TaskRunner after 100 ms.
 */
package com.weltetec.garlator.view;

import android.widget.SeekBar;

import app.dispatch3.ActionRunnable;
import app.thumb.TaskRunner;

public final class EnhanceTimesSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final ChooseEnhanceTimesSeekBarView owner;

    public EnhanceTimesSeekListener(ChooseEnhanceTimesSeekBarView enhanceTimesSeekBarView) {
        this.owner = enhanceTimesSeekBarView;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean bl) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // snap the thumb to the nearest position; each position owns half a segment on each side
        float f = this.owner.binding.seekBar.getProgress();
        float f2 = this.owner.binding.seekBar.getMax();
        // range counts half-segments: n entries leave n-1 gaps, each split in two, so entry k owns
        // progress from (2k-1) to (2k+1) half-segments of the bar's max.
        int range = (this.owner.timesList.size() - 1) * 2;
        float start = 0.0f * f2;
        float halfSegments = range;
        if (start / halfSegments <= f && f < 1.0f * f2 / halfSegments) {
            this.owner.binding.seekBar.setProgress((int) (start / (this.owner.timesList.size() - 1)));
        }
        int n = 0;
        // Example: 3 entries and max 100 give 4 half-segments of 25; a release at 30 fails the
        // first test, matches n2 = 1 (25 <= 30 < 75), and snaps progress to 50 with n = 1.
        for (int n2 = 1; n2 < this.owner.timesList.size(); n2++) {
            int bound = n2 * 2;
            if ((bound - 1) * f2 / halfSegments <= f) {
                bound++;
                if (f < bound * f2 / halfSegments) {
                    this.owner.binding.seekBar.setProgress((int) (n2 * f2 / (this.owner.timesList.size() - 1)));
                    n = n2;
                }
            }
        }
        if (((this.owner.timesList.size() - 1) * 2 - 1) * f2 / halfSegments <= f
                && f < (this.owner.timesList.size() - 1) * 2 * f2 / halfSegments) {
            n = this.owner.timesList.size() - 1;
            this.owner.binding.seekBar.setProgress(
                    (int) (f2 * (this.owner.timesList.size() - 1) / (this.owner.timesList.size() - 1)));
        }
        ChooseEnhanceTimesSeekBarView enhanceTimesSeekBarView = this.owner;
        // The listener fires only on a real index change, so releasing on the already selected
        // entry notifies nothing.
        if (enhanceTimesSeekBarView.selectedIndex != n) {
            enhanceTimesSeekBarView.selectedIndex = n;
            if (enhanceTimesSeekBarView.timesListener != null) {
                String times = (String) enhanceTimesSeekBarView.timesList.get(n);
                enhanceTimesSeekBarView.timesListener.onTimesSelected();
            }
        }
        ChooseEnhanceTimesSeekBarView.setTracking(this.owner, false);
        TaskRunner.postDelayed(new ActionRunnable(this, 19), 100L);
    }
}
