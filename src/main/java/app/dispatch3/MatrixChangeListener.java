/*
 * Keeps the displayed image in step with two-finger gestures on the touch view. Each matrix change
 * copies the touch view's matrix onto the image view, and when a gesture ends the matrix is
 * animated from its current value to the bounded one returned by clampMatrix.
 */
package app.dispatch3;

import android.graphics.Matrix;

import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecognitionActivity;
import com.weltetec.garlator.activity.template.views.TouchMatrixView;
import com.weltetec.garlator.view.MyImageView;

public final class MatrixChangeListener implements TouchMatrixView.MultiTouchListener {
    public final FaceRecognitionActivity activity;

    public MatrixChangeListener(FaceRecognitionActivity faceRecognitionActivity) {
        this.activity = faceRecognitionActivity;
    }

    @Override
    public final void onGestureStart() {
    }

    @Override
    public final void onGestureEnd() {
        Matrix clampMatrix = this.activity.clampMatrix(((TouchMatrixView) this.activity.binding.touchView).getMatrix());
        // The Matrix copy fixes the animation's start value even if the touch view's matrix
        // changes while it runs.
        FaceRecognitionActivity.animateMatrix(this.activity, new Matrix(((TouchMatrixView) this.activity.binding.touchView).getMatrix()), clampMatrix);
    }

    @Override
    public final void onMatrixChanged() {
        ((MyImageView) this.activity.binding.imageView).setImageMatrix(((TouchMatrixView) this.activity.binding.touchView).getMatrix());
    }
}
