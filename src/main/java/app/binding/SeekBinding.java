/*
 * Stores a root RelativeLayout and a SeekBar together with a caller-chosen variant number, all set
 * once by the constructor.
 */
package app.binding;

import android.widget.RelativeLayout;
import android.widget.SeekBar;

public final class SeekBinding {
   // Identifies which layout this binding was created for.
   public final int variant;
   public final RelativeLayout root;
   public final SeekBar seekBar;

   public SeekBinding(RelativeLayout root, SeekBar seekBar, int variant) {
      this.variant = variant;
      this.root = root;
      this.seekBar = seekBar;
   }

   /**
    * Returns root for any variant, so the number has no effect here.
    */
   public final RelativeLayout getRoot() {
      switch (this.variant) {
         case 0:
            return this.root;
         default:
            return this.root;
      }
   }
}
