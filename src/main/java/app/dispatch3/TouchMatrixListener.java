/*
 * Handles single-finger touches on the touch view in two modes, switched by recognitionDone.
 * Outside pick mode, moves copy the touch matrix to the image view and release animates it back
 * within clampMatrix's bounds. In pick mode, release hit-tests the tap against each face
 * rectangle. On a hit it selects that face, leaves pick mode, restores the controls and animates
 * to the face; on a miss, faceInfo ends up null and nothing else changes.
 */
package app.dispatch3;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.accordion.perfectme.bean.FaceInfoBean;
import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecognitionActivity;
import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecognitionAnimView;
import com.weltetec.garlator.activity.template.views.TouchMatrixView;
import com.weltetec.garlator.view.MyImageView;

import java.util.Objects;

public final class TouchMatrixListener implements TouchMatrixView.SingleTouchListener {
    public final FaceRecognitionActivity activity;

    public TouchMatrixListener(FaceRecognitionActivity faceRecognitionActivity) {
        this.activity = faceRecognitionActivity;
    }

    @Override
    public final void onTouchDown() {
    }

    @Override
    public final void onTouchMove() {
        // In pick mode a drag does not pan the image.
        if (!this.activity.recognitionDone) {
            ((MyImageView) this.activity.binding.imageView).setImageMatrix(((TouchMatrixView) this.activity.binding.touchView).getMatrix());
        }
    }

    @Override
    public final void onTouchUp(PointF pointF) {
        if (this.activity.recognitionDone) {
            // Moves the tap into the face rectangles' coordinates by removing the same offsets the
            // overlay was given.
            float x = pointF.x - this.activity.offsetX;
            float y = pointF.y - this.activity.offsetY;
            // Cleared first so that a tap outside every face leaves no selection.
            this.activity.faceInfo = null;
            int i = 0;
            while (i < this.activity.faceInfoList.size()) {
                FaceInfoBean faceInfoBean = this.activity.faceInfoList.get(i);
                // The first face in list order whose rectangle contains the point wins, so where
                // faces overlap the lowest index is chosen; the rectangle is used with zero
                // margin.
                RectF faceRect = CropUtils.getFaceRect(faceInfoBean, true);
                if (new RectF(faceRect.left - 0.0f, faceRect.top - 0.0f, faceRect.right + 0.0f, faceRect.bottom + 0.0f).contains(x, y)) {
                    this.activity.faceInfo = faceInfoBean;
                    Log.d("FaceRecognitionActivity", "checkSelectedFace: faceIndex = " + i);
                    this.activity.faceInfo.getAngle();
                    break;
                }
                i++;
            }
            if (this.activity.faceInfo != null) {
                Objects.toString(this.activity.faceInfo.getRectF());
                // Leaving pick mode re-enables both gesture kinds and shows the centre control and
                // the start button for the chosen face.
                this.activity.recognitionDone = false;
                this.activity.hideViews();
                ((RelativeLayout) this.activity.binding.tvNoFaceReSelect).setVisibility(View.VISIBLE);
                this.activity.binding.bottomPanel.setVisibility(View.VISIBLE);
                this.activity.binding.llStartCartoon.setVisibility(View.VISIBLE);
                ((FaceRecognitionAnimView) this.activity.binding.faceRectView).setVisibility(View.INVISIBLE);
                this.activity.binding.progressBar.setVisibility(View.INVISIBLE);
                this.activity.binding.flCenter.setVisibility(View.VISIBLE);
                ((TouchMatrixView) this.activity.binding.touchView).setUseDoubleFinger(true);
                ((TouchMatrixView) this.activity.binding.touchView).setUseSingleMove(true);
                // The centre control gets a click listener with mode 1 only once a face has been
                // chosen.
                this.activity.binding.flCenter.setOnClickListener(new FaceRecognitionClickListener(this.activity, 1));
                this.activity.animateToFace();
                return;
            }
            return;
        }
        // Outside pick mode, release behaves like the end of a two-finger gesture in
        // MatrixChangeListener, easing the image back within bounds.
        Matrix clampMatrix = this.activity.clampMatrix(((TouchMatrixView) this.activity.binding.touchView).getMatrix());
        FaceRecognitionActivity.animateMatrix(this.activity, new Matrix(((TouchMatrixView) this.activity.binding.touchView).getMatrix()), clampMatrix);
    }
}
