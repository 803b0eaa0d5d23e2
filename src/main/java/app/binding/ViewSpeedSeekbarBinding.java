/*
 * Holds a SeekBar together with the TextView that labels it. It keeps no root view and no type, so
 * it has no getRoot.
 */
package app.binding;

import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class ViewSpeedSeekbarBinding {
  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView label;

  public ViewSpeedSeekbarBinding(@NonNull SeekBar seekBar, @NonNull TextView label) {
    this.seekBar = seekBar;
    this.label = label;
  }

}
