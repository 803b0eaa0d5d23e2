package app.dispatch3;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecognitionActivity;
import com.weltetec.garlator.activity.template.views.TouchMatrixView;
import com.weltetec.garlator.view.MyImageView;

/**
 * Zooms onto the chosen face. Each frame rebuilds the matrix from baseMatrix, so a frame depends
 * only on the animated fraction.
 */
public final class FaceAnimateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final FaceRecognitionActivity activity;
    public final float scale;
    public final float[] pivot;
    public final float transX;
    public final float transY;

    public FaceAnimateUpdateListener(FaceRecognitionActivity activity, float scale, float[] pivot, float transX, float transY) {
        this.activity = activity;
        this.scale = scale;
        this.pivot = pivot;
        this.transX = transX;
        this.transY = transY;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        float value = (Float) animator.getAnimatedValue();
        Matrix matrix = new Matrix(this.activity.baseMatrix);
        // Scale goes linearly from 1 to the target, and translation grows from 0 in step with it
        float currentScale = (this.scale - 1.0f) * value + 1.0f;
        matrix.postScale(currentScale, currentScale, this.pivot[0], this.pivot[1]);
        matrix.postTranslate(this.transX * value, this.transY * value);
        ((MyImageView) this.activity.binding.imageView).setImageMatrix(matrix);
        ((TouchMatrixView) this.activity.binding.touchView).getMatrix().set(matrix);
    }
}
