package app.binding;

import android.view.View;
import android.view.ViewGroup;

/**
 * Views of the template media selector screen that its image preview overlay reaches: the mask
 * that dims the screen behind the preview.
 */
public final class PreviewBinding {
   public final ViewGroup root;
   public final View previewMaskView;

   public PreviewBinding(ViewGroup root, View previewMaskView) {
      this.root = root;
      this.previewMaskView = previewMaskView;
   }
}
