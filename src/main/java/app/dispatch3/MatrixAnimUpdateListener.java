/*
 * Interpolates the face zoom on each animation frame. It rebuilds the matrix from baseMatrix,
 * scales it from 1 up to the target about the pivot, and adds a translation growing from 0 to the
 * target. The result goes to both the image view and the touch view.
 */
package app.dispatch3;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecoExistActivity;
import com.weltetec.garlator.activity.template.views.TouchMatrixView;
import com.weltetec.garlator.view.MyImageView;

public final class MatrixAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
   public final FaceRecoExistActivity activity;
   public final float[] pivot;
   public final float scale;
   public final float transX;
   public final float transY;

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      float value = (Float)animator.getAnimatedValue();
      // A fresh copy of baseMatrix is made on each frame, so the frames never compound.
      Matrix matrix = new Matrix(this.activity.baseMatrix);
      // The scale is linear in the fraction; for example, a target of 2.0 at value 0.5 gives 1.5.
      float currentScale = (float)((this.scale - 1.0) * value + 1.0);
      float[] pivot = this.pivot;
      matrix.postScale(currentScale, currentScale, pivot[0], pivot[1]);
      // The translation is applied after scaling, so it is in view pixels and is not enlarged by
      // the zoom.
      matrix.postTranslate(this.transX * value, value * this.transY);
      ((MyImageView)this.activity.binding.imageView).setImageMatrix(matrix);
      ((TouchMatrixView)this.activity.binding.touchMatrixView).getMatrix().set(matrix);
   }

   public MatrixAnimUpdateListener(FaceRecoExistActivity activity, float scale, float[] pivot, float transX, float transY) {
      this.activity = activity;
      this.scale = scale;
      this.pivot = pivot;
      this.transX = transX;
      this.transY = transY;
   }
}
