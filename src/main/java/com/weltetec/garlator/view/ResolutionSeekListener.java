/*
 * Snaps the resolution seek bar to one of its evenly spaced named stops when the user lets go. If
 * that stop differs from the stored one, it reports it as a resolution code.
 */
package com.weltetec.garlator.view;

import android.widget.SeekBar;

import app.promo.VideoResolution;

public final class ResolutionSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final ChooseResolutionSeekBarView resolutionView;

    public ResolutionSeekListener(ChooseResolutionSeekBarView resolutionView) {
        this.resolutionView = resolutionView;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        float progress = resolutionView.binding.seekBar.getProgress();
        float max = resolutionView.binding.seekBar.getMax();
        int selectedIndex = 0;
        // Boundaries sit halfway between stops: with four names and max 300, totalSegments is 6,
        // stops are 0, 100, 200 and 300, and boundaries are 50, 150 and 250.
        float totalSegments = (resolutionView.resolutionNames.size() - 1) * 2;
        
        // Progress under the first boundary returns the thumb to 0 and keeps index 0.
        if (progress >= 0.0f * max / totalSegments && progress < 1.0f * max / totalSegments) {
            resolutionView.binding.seekBar.setProgress((int) (0.0f * max / (resolutionView.resolutionNames.size() - 1)));
        }
        
        // Progress 170 falls in [150, 250) for i = 2, so the thumb jumps to 200 and index 2 is
        // picked.
        for (int i = 1; i < resolutionView.resolutionNames.size(); i++) {
            if (progress >= (i * 2 - 1) * max / totalSegments && progress < (i * 2 + 1) * max / totalSegments) {
                selectedIndex = i;
                resolutionView.binding.seekBar.setProgress((int) (i * max / (resolutionView.resolutionNames.size() - 1)));
            }
        }
        
        if (progress >= ((resolutionView.resolutionNames.size() - 1) * 2 - 1) * max / totalSegments && progress < ((resolutionView.resolutionNames.size() - 1) * 2) * max / totalSegments) {
            selectedIndex = resolutionView.resolutionNames.size() - 1;
            resolutionView.binding.seekBar.setProgress((int) ((resolutionView.resolutionNames.size() - 1) * max / (resolutionView.resolutionNames.size() - 1)));
        }
        
        // selectedIndex is updated even when no listener is set, so later releases compare against
        // it.
        if (resolutionView.selectedIndex != selectedIndex) {
            resolutionView.selectedIndex = selectedIndex;
            if (resolutionView.resolutionListener != null) {
                // The listener receives a code converted from the stop's name by
                // VideoResolution.resolutionNameToCode, not the index.
                String resolutionName = (String) resolutionView.resolutionNames.get(selectedIndex);
                resolutionView.resolutionListener.onResolutionChanged(VideoResolution.resolutionNameToCode(resolutionName));
            }
        }
    }
}
