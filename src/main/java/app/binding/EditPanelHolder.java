/*
 * Collects one layout's views into public final fields, so callers use them without looking each
 * one up. These include five SeekBars, a SurfaceView, a RecyclerView and a PlayIconView. The
 * single constructor copies each stored argument straight into its field without checking, so
 * nulls pass through unchanged.
 */
package app.binding;

import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltetec.garlator.view.PlayIconView;

public final class EditPanelHolder {
  public final RelativeLayout leftPanel;

  public final TextView titleText;

  public final RelativeLayout centerPanel;

  public final TextView subtitleText;

  public final TextView infoText;

  public final TextView valueText;

  public final PlayIconView playIcon;

  public final TextView timeText;

  public final SeekBar speedSeekBar;

  public final TextView statusText;

  public final RecyclerView recyclerView;

  public final RelativeLayout rightPanel;

  public final SeekBar fadeSeekBar;

  public final TextView counterText;

  public final SeekBar volumeSeekBar;

  public final TextView durationText;

  public final SurfaceView playerSurface;

  public final TextView hintText;

  public final SeekBar pitchSeekBar;

  public final SeekBar balanceSeekBar;

  /**
   * Same-typed parameters sit side by side: nine TextViews and five SeekBars. A swap between two
   * of them compiles cleanly and shows up only at run time, as the wrong control reacting.
   */
  public EditPanelHolder(RelativeLayout rootView,
      TextView titleText,
      TextView subtitleText,
      TextView infoText,
      TextView valueText,
      PlayIconView playIcon,
      RelativeLayout leftPanel,
      RelativeLayout centerPanel,
      RelativeLayout rightPanel,
      RecyclerView recyclerView,
      SeekBar speedSeekBar,
      SeekBar fadeSeekBar,
      SeekBar volumeSeekBar,
      SeekBar pitchSeekBar,
      SeekBar balanceSeekBar,
      SurfaceView playerSurface,
      TextView timeText,
      TextView statusText,
      TextView counterText,
      TextView durationText,
      TextView hintText) {
    // The assignments follow field order rather than parameter order. Each is an independent
    // store, so their order has no effect.
    this.leftPanel = leftPanel;
    this.titleText = titleText;
    this.centerPanel = centerPanel;
    this.subtitleText = subtitleText;
    this.infoText = infoText;
    this.valueText = valueText;
    this.playIcon = playIcon;
    this.timeText = timeText;
    this.speedSeekBar = speedSeekBar;
    this.statusText = statusText;
    this.recyclerView = recyclerView;
    this.rightPanel = rightPanel;
    this.fadeSeekBar = fadeSeekBar;
    this.counterText = counterText;
    this.volumeSeekBar = volumeSeekBar;
    this.durationText = durationText;
    this.playerSurface = playerSurface;
    this.hintText = hintText;
    this.pitchSeekBar = pitchSeekBar;
    this.balanceSeekBar = balanceSeekBar;
  }
}
