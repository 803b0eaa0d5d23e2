/*
 * Applies the final clamped matrix once the zoom animation from FaceDetectCallback ends, replacing
 * the last interpolated frame on both the image view and the touch view. The other callbacks do
 * nothing. Because Animator also calls onAnimationEnd after a cancel, the target matrix is applied
 * in that case too.
 */
package app.dispatch3;

import android.animation.Animator;
import android.graphics.Matrix;

import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecoExistActivity;
import com.weltetec.garlator.activity.template.views.TouchMatrixView;
import com.weltetec.garlator.view.MyImageView;

import java.util.Objects;

public final class MatrixAnimEndListener implements Animator.AnimatorListener {
   public final FaceRecoExistActivity activity;
   /**
    * This is the same Matrix instance that FaceDetectCallback filled with the target before the
    * animation started.
    */
   public final Matrix matrix;

   @Override
   public final void onAnimationCancel(Animator animator) {
   }

   @Override
   public final void onAnimationEnd(Animator animator) {
      ((MyImageView)this.activity.binding.imageView).setImageMatrix(this.matrix);
      ((TouchMatrixView)this.activity.binding.touchMatrixView).getMatrix().set(this.matrix);
      Objects.requireNonNull(this.activity);
   }

   @Override
   public final void onAnimationRepeat(Animator animator) {
   }

   @Override
   public final void onAnimationStart(Animator animator) {
   }

   public MatrixAnimEndListener(FaceRecoExistActivity activity, Matrix matrix) {
      this.activity = activity;
      this.matrix = matrix;
   }
}
