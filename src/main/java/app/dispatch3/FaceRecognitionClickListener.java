/*
 * Click listener for the face recognition screen. Mode 0 finishes with a result. Every other mode
 * switches the screen to its result view: it sets recognitionDone, turns off two-finger and
 * single-finger moves on the touch view, resets both the touch view and the image to baseMatrix,
 * and shows the face rectangles and the result panel while hiding the bottom panel.
 */
package app.dispatch3;

import android.view.View;

import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecognitionActivity;
import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecognitionAnimView;
import com.weltetec.garlator.activity.template.views.TouchMatrixView;
import com.weltetec.garlator.view.MyImageView;

public final class FaceRecognitionClickListener implements View.OnClickListener {
   public final FaceRecognitionActivity activity;
   public final int mode;

   @Override
   public final void onClick(View view) {
      FaceRecognitionActivity recognitionActivity;
      switch(this.mode) {
      case 0:
         this.activity.finishWithResult();
         return;
      default:
         recognitionActivity = this.activity;
         // The flag is set before the gestures are turned off and the views are switched.
         recognitionActivity.recognitionDone = true;
         ((TouchMatrixView)recognitionActivity.binding.touchView).setUseDoubleFinger(false);
         ((TouchMatrixView)this.activity.binding.touchView).setUseSingleMove(false);
         this.activity.hideViews();
         this.activity.binding.resultPanel.setVisibility(View.VISIBLE);
         ((TouchMatrixView)this.activity.binding.touchView).getMatrix().set(this.activity.baseMatrix);
         ((MyImageView)this.activity.binding.imageView).setImageMatrix(this.activity.baseMatrix);
         ((FaceRecognitionAnimView)this.activity.binding.faceRectView).setVisibility(View.VISIBLE);
         this.activity.binding.resultTipView.setVisibility(View.VISIBLE);
         this.activity.binding.bottomPanel.setVisibility(View.INVISIBLE);
      }
   }

   public FaceRecognitionClickListener(FaceRecognitionActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }
}
