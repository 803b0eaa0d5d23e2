/*
 * Pairs a RelativeLayout root with its SeekBar. The caller supplies type, and getRoot returns
 * rootView for any value of it.
 */
package app.binding;

import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

public final class SpeedSeekBarBinding {
  // Which of the layouts sharing this class the binding was built for.
  public final int type;

  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final SeekBar seekBar;

  /**
   * type is stored as given, with no range check.
   */
  public SpeedSeekBarBinding(@NonNull RelativeLayout rootView, @NonNull SeekBar seekBar, int type) {
    this.type = type;
    this.rootView = rootView;
    this.seekBar = seekBar;
  }

  @NonNull
  public final RelativeLayout getRoot() {
    switch (type) {
      case 0:
        return rootView;
      default:
        return rootView;
    }
  }
}
