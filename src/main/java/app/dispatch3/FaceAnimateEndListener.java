/*
 * Animator listener that acts only when a face animation ends. It sets the stored matrix as the
 * image view's matrix and copies it into the touch view's matrix, so both views finish on the same
 * transform. Start, cancel and repeat do nothing.
 */
package app.dispatch3;

import android.animation.Animator;
import android.graphics.Matrix;

import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecognitionActivity;
import com.weltetec.garlator.activity.template.views.TouchMatrixView;
import com.weltetec.garlator.view.MyImageView;

/**
 * Puts the image and the touch view on the animation's final matrix once it ends.
 */
public final class FaceAnimateEndListener implements Animator.AnimatorListener {
    public final FaceRecognitionActivity activity;
    public final Matrix matrix;

    public FaceAnimateEndListener(FaceRecognitionActivity activity, Matrix matrix) {
        this.activity = activity;
        // The matrix is kept by reference, so any change made to it before the animation ends is
        // what gets applied.
        this.matrix = matrix;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        ((MyImageView) this.activity.binding.imageView).setImageMatrix(this.matrix);
        ((TouchMatrixView) this.activity.binding.touchView).getMatrix().set(this.matrix);
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
}
