/*
 * Reacts when a fade view has finished hiding after face detection by giving the detected faces
 * and the image offsets to the activity's overlay view. With exactly one face it selects that
 * face, shows the reselect and start controls and animates to it. With any other count, zero
 * included, it enters pick mode: it shows the reselect hint, fades the face rectangles in and sets
 * recognitionDone, so that a later tap in TouchMatrixListener picks a face. A finishing or
 * destroyed activity is left untouched.
 */
package app.dispatch3;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.RelativeLayout;

import com.accordion.perfectme.bean.FaceInfoBean;
import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecognitionActivity;
import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecognitionAnimView;
import com.weltetec.garlator.activity.template.views.TouchMatrixView;

import java.util.List;

import app.fade.FadeView;

public final class FaceDetectedCallback implements FadeView.FaceLoadCallback {
    public final FaceRecognitionActivity activity;
    /**
     * Raw list whose elements are cast to FaceInfoBean when used.
     */
    public final List faces;

    public FaceDetectedCallback(FaceRecognitionActivity faceRecognitionActivity, List list) {
        this.activity = faceRecognitionActivity;
        this.faces = list;
    }

    @Override
    public final void onHidden() {
        if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
            this.activity.hideViews();
            ((FaceRecognitionAnimView) this.activity.binding.faceRectView).setFaceInfoBeanList(this.faces);
            FaceRecognitionAnimView faceRecognitionAnimView = (FaceRecognitionAnimView) this.activity.binding.faceRectView;
            float offsetX = this.activity.offsetX;
            float offsetY = this.activity.offsetY;
            this.activity.bitmap.getWidth();
            this.activity.bitmap.getHeight();
            // The overlay shares the activity's offsets; TouchMatrixListener subtracts the same
            // values from tap points, so taps and drawn rectangles line up.
            faceRecognitionAnimView.offsetX = offsetX;
            faceRecognitionAnimView.offsetY = offsetY;
            FaceRecognitionActivity faceRecognitionActivity;
            if (this.faces.size() == 1) {
                this.activity.faceInfo = (FaceInfoBean) this.faces.get(0);
                this.activity.faceInfo.getAngle();
                ((RelativeLayout) this.activity.binding.tvNoFaceReSelect).setVisibility(View.VISIBLE);
                this.activity.binding.llStartCartoon.setVisibility(View.VISIBLE);
                FaceRecognitionActivity.setupTouchView(this.activity);
                this.activity.animateToFace();
                return;
            }
            faceRecognitionActivity = this.activity;
            faceRecognitionActivity.binding.tvReSelect.setVisibility(View.VISIBLE);
            FaceRecognitionAnimView faceRecognitionAnimView2 = (FaceRecognitionAnimView) this.activity.binding.faceRectView;
            faceRecognitionAnimView2.drawEnabled = true;
            // Fades the overlay alpha from 0.3 to 1 over 500 ms through AlphaUpdateListener.
            ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0.3f, 1.0f});
            animator.setDuration(500);
            animator.addUpdateListener(new AlphaUpdateListener(faceRecognitionAnimView2));
            animator.start();
            // Puts TouchMatrixListener into pick mode; the pan and two-finger gestures below are
            // switched off so that taps are not taken as moves.
            faceRecognitionActivity.recognitionDone = true;
            FaceRecognitionActivity.setupTouchView(this.activity);
            ((TouchMatrixView) this.activity.binding.touchView).setUseDoubleFinger(false);
            ((TouchMatrixView) this.activity.binding.touchView).setUseSingleMove(false);
        }
    }
}
