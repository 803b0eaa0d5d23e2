/*
 * Turns user drags on the enhance seek bar into player seeks. Progress changes made in code are
 * ignored, so updating the bar during playback does not seek back.
 */
package app.enhance;

import android.widget.SeekBar;

import com.weltetec.garlator.activity.enhance.EnhanceEditActivity;

import app.export.EffectController;

public final class EnhanceSeekListener implements SeekBar.OnSeekBarChangeListener {

  public final EnhanceEditActivity activity;

  // constructor
  public EnhanceSeekListener(EnhanceEditActivity host) {
    this.activity = host;
  }

  // implement
  @Override
  public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
    if (fromUser) {
      EffectController controller = activity.player;
      if (controller != null) {
        controller.timeline.pause();
        EnhanceEditActivity self = activity;
        // The bar runs 0 to 100, so progress 40 on a 10,000,000 µs clip seeks to 4,000,000. The
        // multiplication is done before the division so long arithmetic keeps the precision.
        long seek = self.media.durationUs * progress / 100L;
        self.player.timeline.seekTo(seek);
        EnhanceEditActivity.updateTimeLabel(activity, seek);
      }
    }
  }

  @Override
  public final void onStartTrackingTouch(SeekBar bar) {

  }

  @Override
  public final void onStopTrackingTouch(SeekBar bar) {

  }


}
