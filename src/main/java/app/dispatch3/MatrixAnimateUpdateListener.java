/*
 * Update listener for a slide animation. Each frame copies the start matrix, adds the animated
 * fraction of dx and dy as a translation, and sets the result on both the image view and the touch
 * view so they move together.
 */
package app.dispatch3;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecognitionActivity;
import com.weltetec.garlator.activity.template.views.TouchMatrixView;
import com.weltetec.garlator.view.MyImageView;

/**
 * Slides the image from the start matrix by the animated share of dx and dy.
 */
public final class MatrixAnimateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final FaceRecognitionActivity activity;
    public final float dx;
    public final float dy;
    public final Matrix from;

    public MatrixAnimateUpdateListener(FaceRecognitionActivity activity, float dx, float dy, Matrix from) {
        this.activity = activity;
        this.dx = dx;
        this.dy = dy;
        this.from = from;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        float value = (Float) animator.getAnimatedValue();
        // Copying from on every frame keeps the offsets from adding up across frames. With dx 100
        // and value 0.25, the image sits 25 px right of the start.
        Matrix matrix = new Matrix(this.from);
        matrix.postTranslate(this.dx * value, this.dy * value);
        ((MyImageView) this.activity.binding.imageView).setImageMatrix(matrix);
        ((TouchMatrixView) this.activity.binding.touchView).getMatrix().set(matrix);
    }
}
