/*
 * Pairs a root RelativeLayout with one TextView and a variant number chosen by the caller.
 */
package app.binding;

import android.widget.RelativeLayout;
import android.widget.TextView;

public final class SimpleTextBinding {
   // Identifies which layout this binding was created for.
   public final int variant;
   public final RelativeLayout root;
   public final TextView label;

   public SimpleTextBinding(RelativeLayout root, TextView label, int variant) {
      this.variant = variant;
      this.root = root;
      this.label = label;
   }

   /**
    * Returns root for every variant, so two bindings that differ only in variant give the same
    * view.
    */
   public final RelativeLayout getRoot() {
      switch (this.variant) {
         case 0:
            return this.root;
         case 1:
            return this.root;
         default:
            return this.root;
      }
   }
}
