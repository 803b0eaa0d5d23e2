/*
 * Runs when the fade view reports it has hidden, after face detection on the activity's bitmap has
 * finished. It gives the detected faces to the animation view, together with the offsets at which
 * the bitmap sits inside the image view. With exactly one face, it builds a zoom-and-pan matrix
 * that centres that face and clamps it so the image still covers its unzoomed rectangle. It then
 * animates from baseMatrix toward that matrix over 500 ms through MatrixAnimUpdateListener and
 * MatrixAnimEndListener, and after 200 ms starts FaceRecoLoadTask mode 1 behind a wait screen.
 * With any other face count it starts that task at once, and both paths hide the detecting view
 * and the action layout.
 */
package app.dispatch3;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

import com.accordion.perfectme.bean.FaceInfoBean;
import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecoExistActivity;
import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecognitionAnimView;
import com.weltetec.garlator.activity.template.views.TouchMatrixView;
import com.weltetec.garlator.view.MyImageView;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.thumb.MatrixUtils;
import app.thumb.ThreadUtils;
import app.fade.FadeView;

public final class FaceDetectCallback implements FadeView.FaceLoadCallback {
   public final FaceRecoExistActivity activity;
   /**
    * Detected faces, read as FaceInfoBean; its size alone picks the zoom path or the direct
    * hand-off.
    */
   public final List faces;

   @Override
   public final void onHidden() {
      // Does nothing once the activity is finishing or destroyed, so no view or bitmap of a
      // closing screen is touched.
      if(!this.activity.isFinishing() && !this.activity.isDestroyed()) {
         long elapsed = System.currentTimeMillis() - this.activity.detectStartTime;
         FaceRecoExistActivity faceActivity = this.activity;
         faceActivity.hideOverlays();
         ((FaceRecognitionAnimView)faceActivity.binding.faceAnimView).setFaceInfoBeanList(this.faces);
         FaceRecognitionAnimView animView = (FaceRecognitionAnimView)faceActivity.binding.faceAnimView;
         float offsetX = faceActivity.offsetX;
         float offsetY = faceActivity.offsetY;
         faceActivity.bitmap.getWidth();
         faceActivity.bitmap.getHeight();
         // These are the same centring offsets that FaceRecoBitmapTask wrote into baseMatrix, so
         // the animation view and the image share one placement of the bitmap.
         animView.offsetX = offsetX;
         animView.offsetY = offsetY;
         if(this.faces.size() == 1) {
            // The single face is stored on the activity as faceInfo before the zoom is computed.
            faceActivity.faceInfo = (FaceInfoBean)this.faces.get(0);
            RectF faceRect = CropUtils.getFaceRect(faceActivity.faceInfo, false);
            float scale = CropUtils.calcScale(((MyImageView)faceActivity.binding.imageView).getWidth(), ((MyImageView)faceActivity.binding.imageView).getHeight(), faceRect);
            // The scale is floored at 1, so the image is only ever zoomed in from its fitted size,
            // never shrunk; for example 0.8 becomes 1.0 and 1.6 stays 1.6.
            if(scale <= 1.0F) {
               scale = 1.0F;
            }

            ((MyImageView)faceActivity.binding.imageView).getWidth();
            ((MyImageView)faceActivity.binding.imageView).getHeight();
            float centerX = ((MyImageView)faceActivity.binding.imageView).getWidth() / 2.0F;
            float centerY = ((MyImageView)faceActivity.binding.imageView).getHeight() / 2.0F;
            // The face centre moves from bitmap to view coordinates by adding the offsets. For
            // example, with a 1080x1440 view and a 1080x810 bitmap, offsetY is 315, so a face
            // centred at (540, 300) lands at (540, 615) and dy = 720 - 615 = 105.
            float[] faceCenter = {faceRect.centerX() + faceActivity.offsetX, faceRect.centerY() + faceActivity.offsetY};
            float dx = centerX - faceCenter[0];
            float dy = centerY - faceCenter[1];
            Matrix matrix = new Matrix();
            matrix.set(faceActivity.baseMatrix);
            // The translate comes before the scale: it first moves the face to the view centre,
            // and the scale about that same centre then enlarges it without moving it.
            matrix.postTranslate(dx, dy);
            matrix.postScale(scale, scale, centerX, centerY);
            ((MyImageView)faceActivity.binding.imageView).setImageMatrix(matrix);
            ((TouchMatrixView)faceActivity.binding.touchMatrixView).getMatrix().set(matrix);
            // The clamping works on a copy, starting from the centred and zoomed matrix.
            Matrix clamped = new Matrix();
            clamped.set(matrix);
            int viewWidth = ((MyImageView)faceActivity.binding.imageView).getWidth();
            int viewHeight = ((MyImageView)faceActivity.binding.imageView).getHeight();
            int bitmapWidth = faceActivity.bitmap.getWidth();
            int bitmapHeight = faceActivity.bitmap.getHeight();
            // left, top, right and bottom are the unzoomed bitmap's rectangle in the view,
            // computed the same way as the offsets. A 1080-wide bitmap in a 1080-wide view gives
            // left 0 and right 1080.
            float left = (viewWidth - bitmapWidth) / 2.0F;
            float top = (viewHeight - bitmapHeight) / 2.0F;
            float right = bitmapWidth + left;
            float bottom = bitmapHeight + top;
            Locale locale = Locale.ROOT;
            String.format(locale, "(%.2f,%.2f)-(%.2f,%.2f)\n(%.2f,%.2f)- (%.2f,%.2f)", left, top, right, top, left, bottom, right, bottom);
            // keep the zoomed image covering its original bounds: move each corner back outside them
            float[] topLeft = {0.0F, 0.0F};
            float[] mappedTopLeft = new float[2];
            clamped.mapPoints(mappedTopLeft, topLeft);
            String.format(locale, "(%.2f,%.2f)->(%.2f,%.2f)", topLeft[0], topLeft[1], mappedTopLeft[0], mappedTopLeft[1]);
            // If the zoomed top-left corner lies right of the original left edge, a gap would
            // open, so the image is shifted left by exactly that gap. The other corner checks
            // follow the same pattern.
            if(mappedTopLeft[0] > left) {
               clamped.postTranslate(left - mappedTopLeft[0], 0.0F);
            }

            if(mappedTopLeft[1] > top) {
               clamped.postTranslate(0.0F, top - mappedTopLeft[1]);
            }

            // Each corner is mapped through clamped after any earlier shifts, so the later checks
            // see the already-corrected position.
            float[] topRight = new float[2];
            float[] mappedTopRight = new float[2];
            topRight[0] = faceActivity.bitmap.getWidth();
            topRight[1] = 0.0F;
            clamped.mapPoints(mappedTopRight, topRight);
            String.format(locale, "(%.2f,%.2f)->(%.2f,%.2f)", topRight[0], topRight[1], mappedTopRight[0], mappedTopRight[1]);
            // On the right side the mapped corner must reach at least the original right edge, so
            // a corner that falls short is pushed right.
            if(mappedTopRight[0] < right) {
               clamped.postTranslate(right - mappedTopRight[0], 0.0F);
            }

            if(mappedTopRight[1] > top) {
               clamped.postTranslate(0.0F, top - mappedTopRight[1]);
            }

            float[] bottomLeft = new float[2];
            float[] mappedBottomLeft = new float[2];
            bottomLeft[0] = 0.0F;
            bottomLeft[1] = faceActivity.bitmap.getHeight();
            clamped.mapPoints(mappedBottomLeft, bottomLeft);
            String.format(locale, "(%.2f,%.2f)->(%.2f,%.2f)", bottomLeft[0], bottomLeft[1], mappedBottomLeft[0], mappedBottomLeft[1]);
            if(mappedBottomLeft[0] > left) {
               clamped.postTranslate(left - mappedBottomLeft[0], 0.0F);
            }

            // On the bottom side the mapped corner must reach at least the original bottom edge,
            // so a corner that falls short is pushed down.
            if(mappedBottomLeft[1] < bottom) {
               clamped.postTranslate(0.0F, bottom - mappedBottomLeft[1]);
            }

            float[] bottomRight = new float[2];
            float[] mappedBottomRight = new float[2];
            bottomRight[0] = faceActivity.bitmap.getWidth();
            bottomRight[1] = faceActivity.bitmap.getHeight();
            clamped.mapPoints(mappedBottomRight, bottomRight);
            String.format(locale, "(%.2f,%.2f)->(%.2f,%.2f)", bottomRight[0], bottomRight[1], mappedBottomRight[0], mappedBottomRight[1]);
            if(mappedBottomRight[0] < right) {
               clamped.postTranslate(right - mappedBottomRight[0], 0.0F);
            }

            if(mappedBottomRight[1] < bottom) {
               clamped.postTranslate(0.0F, bottom - mappedBottomRight[1]);
            }

            // matrix now holds the clamped target, which is the same instance
            // MatrixAnimEndListener applies when the animation ends.
            matrix.set(clamped);
            // Clamping only adds translations, so the scale passed to the animation is still
            // correct; only the translation parts of this result are read.
            MatrixUtils.TransformResult delta = MatrixUtils.computeTransform(faceActivity.baseMatrix, matrix, faceActivity.bitmap.getWidth(), faceActivity.bitmap.getHeight());
            float[] pivot = {centerX, centerY};
            float translateX = (float)delta.translateX;
            float translateY = (float)delta.translateY;
            String.format(locale, "scale=%.4f,tranX=%.4f,tranY=%.4f", scale, translateX, translateY);
            // The animator runs a fraction from 0 to 1 over 500 ms. The update listener
            // interpolates from baseMatrix using that fraction, and the end listener snaps the
            // views to the exact target.
            ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
            animator.setDuration(500L);
            animator.addUpdateListener(new MatrixAnimUpdateListener(faceActivity, scale, pivot, translateX, translateY));
            animator.addListener(new MatrixAnimEndListener(faceActivity, matrix));
            animator.start();
            // After 200 ms, while the zoom is still running, the wait screen is shown and the
            // upload preparation starts on a worker through ThreadUtils.execute.
            ThreadUtils.postDelayed(new Runnable() {
               @Override
               public final void run() {
                  FaceRecoExistActivity delayedActivity = FaceDetectCallback.this.activity;
                  delayedActivity.setWaitScreen(true);
                  ThreadUtils.execute(new FaceRecoLoadTask(delayedActivity, 1));
               }
            }, 200L);
         } else {
            Objects.requireNonNull(this.activity);
            FaceRecoExistActivity current = this.activity;
            current.setWaitScreen(true);
            ThreadUtils.execute(new FaceRecoLoadTask(current, 1));
         }

         // Runs on both paths, after the single-face work has been scheduled.
         this.activity.binding.detectingView.setVisibility(View.GONE);
         ((LinearLayout)this.activity.binding.actionLayout).setVisibility(View.GONE);
      }
   }

   public FaceDetectCallback(FaceRecoExistActivity activity, List faces) {
      this.activity = activity;
      this.faces = faces;
   }
}
