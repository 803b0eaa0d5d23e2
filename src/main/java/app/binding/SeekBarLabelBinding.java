/*
 * Holds a root FrameLayout with a SeekBar and a value TextView; the constructor's progressBar
 * argument is the one stored as seekBar.
 */
package app.binding;

import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public final class SeekBarLabelBinding {
   public final FrameLayout root;
   public final SeekBar seekBar;
   public final TextView valueLabel;

   public SeekBarLabelBinding(FrameLayout root, SeekBar progressBar, TextView valueLabel, TextView titleLabel) {
      this.root = root;
      this.seekBar = progressBar;
      this.valueLabel = valueLabel;
   }
}
