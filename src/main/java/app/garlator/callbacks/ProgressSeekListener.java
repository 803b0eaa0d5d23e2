/*
 * Seeks the editor's player when the user drags the seek bar, pausing playback first and updating
 * the time text. Changes not made by the user are ignored.
 */
package app.garlator.callbacks;

import android.widget.SeekBar;

import com.weltetec.garlator.activity.template.EditTemplateActivity;

public final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final EditTemplateActivity activity;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        this.activity.pausePlayer();
        if (this.activity.player != null) {
            long durationMs = this.activity.player.getDurationMs();
            // Progress is read as a share of 100. Progress 25 of an 8000 ms duration gives 2000
            // ms, which is sent to seekTo as 2,000,000.
            long seekMs = (progress * durationMs) / 100;
            this.activity.player.seekTo(1000 * seekMs);
            this.activity.updateTimeText(seekMs);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public ProgressSeekListener(EditTemplateActivity activity) {
        this.activity = activity;
    }
}
