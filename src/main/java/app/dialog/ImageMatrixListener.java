/*
 * Keeps FullImagePreviewDialog's image in step with multi-touch gestures by copying the touch
 * view's current matrix onto the ImageView each time it changes. The start and end of a gesture
 * need no work.
 */
package app.dialog;

import android.widget.ImageView;

import com.weltetec.garlator.activity.template.views.TouchMatrixView;

import app.binding.BraviNixBinding;

public final class ImageMatrixListener
    implements TouchMatrixView.MultiTouchListener {
    public final FullImagePreviewDialog owner;
  
    @Override public final void onMatrixChanged() {
        // The binding is read on every change, so this only works once the dialog's onCreateView
        // has set it.
        BraviNixBinding binding = owner.binding;
        ((ImageView)binding.imageView).setImageMatrix(((TouchMatrixView) binding.touchView).getMatrix());
    }
  
    @Override public final void onGestureStart() {
    }
  
    @Override public final void onGestureEnd() {
    }
  
    public ImageMatrixListener(FullImagePreviewDialog owner) {
        this.owner = owner;
    }
}
