/*
 * Holds twelve views that the caller has already found. It has no root field, inflate or lookup of
 * its own, so whoever builds it decides where the views come from.
 */
package app.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Views of view_choose_frame_rate: the preset seek bar with its tips and the custom frame rate
 * panel.
 */
public final class ChooseFrameRateBinding {
  @NonNull public final FrameLayout btnCustomBack;
  @NonNull public final FrameLayout btnCustomFps;
  @NonNull public final SeekBar chooseFrameRateSB;
  @NonNull public final TextView fpsTipTV;
  @NonNull public final ImageView imageOriginalFrameRateIV;
  @NonNull public final RelativeLayout rlCustomFrame;
  @NonNull public final RelativeLayout rlPresetFrame;
  @NonNull public final ImageView slowPlayTipIV;
  @NonNull public final RelativeLayout slowPlayTipRL;
  @NonNull public final TextView slowPlayTipTV;
  @NonNull public final TextView textOriginalFrameRateTV;
  @NonNull public final TextView tvCustomFrame;

  /**
   * Parameters follow the alphabetical order of their names, which is also the field order.
   * Same-typed neighbours are easy to swap by position, for example btnCustomBack and btnCustomFps
   * (both FrameLayout), or rlCustomFrame and rlPresetFrame (both RelativeLayout).
   */
  public ChooseFrameRateBinding(@NonNull FrameLayout btnCustomBack, @NonNull FrameLayout btnCustomFps,
      @NonNull SeekBar chooseFrameRateSB, @NonNull TextView fpsTipTV, @NonNull ImageView imageOriginalFrameRateIV,
      @NonNull RelativeLayout rlCustomFrame, @NonNull RelativeLayout rlPresetFrame, @NonNull ImageView slowPlayTipIV,
      @NonNull RelativeLayout slowPlayTipRL, @NonNull TextView slowPlayTipTV,
      @NonNull TextView textOriginalFrameRateTV, @NonNull TextView tvCustomFrame) {
    this.btnCustomBack = btnCustomBack;
    this.btnCustomFps = btnCustomFps;
    this.chooseFrameRateSB = chooseFrameRateSB;
    this.fpsTipTV = fpsTipTV;
    this.imageOriginalFrameRateIV = imageOriginalFrameRateIV;
    this.rlCustomFrame = rlCustomFrame;
    this.rlPresetFrame = rlPresetFrame;
    this.slowPlayTipIV = slowPlayTipIV;
    this.slowPlayTipRL = slowPlayTipRL;
    this.slowPlayTipTV = slowPlayTipTV;
    this.textOriginalFrameRateTV = textOriginalFrameRateTV;
    this.tvCustomFrame = tvCustomFrame;
  }
}
