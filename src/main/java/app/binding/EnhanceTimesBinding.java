package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Views of the enhance-times panel: the close button, the times seek bar and the enhance button
 * with its icon and label. The caller passes variant unchecked.
 */
public final class EnhanceTimesBinding {
   // Identifies which layout this binding was created for.
   public final int variant;
   public final RelativeLayout root;
   public final View closeButton;
   public final View seekBar;
   public final View enhanceButton;
   public final View enhanceIcon;
   public final View enhanceText;

   public EnhanceTimesBinding(RelativeLayout root, View closeButton, View seekBar, View enhanceButton,
         View enhanceIcon, View enhanceText, int variant) {
      this.variant = variant;
      this.root = root;
      this.closeButton = closeButton;
      this.seekBar = seekBar;
      this.enhanceButton = enhanceButton;
      this.enhanceIcon = enhanceIcon;
      this.enhanceText = enhanceText;
   }
}
