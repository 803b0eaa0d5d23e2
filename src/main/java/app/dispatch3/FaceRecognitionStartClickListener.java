/*
 * Click listener for the face recognition screen. Mode 0 ignores rapid repeated clicks. With no
 * faceInfo it calls startRecognition; otherwise it shows the wait screen and runs DispatchTask on
 * a worker. Any other mode finishes with a result.
 */
package app.dispatch3;

import android.view.View;

import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecognitionActivity;

import java.util.Objects;

import app.thumb.ThreadUtils;
import ui.click.ClickGuard;

public final class FaceRecognitionStartClickListener implements View.OnClickListener {
   public final FaceRecognitionActivity activity;
   public final int mode;

   @Override
   public final void onClick(View view) {
      switch(this.mode) {
      case 0:
         FaceRecognitionActivity recognitionActivity = this.activity;
         Objects.requireNonNull(recognitionActivity);
         // A rapid repeat click does nothing, which keeps a double tap from starting the work
         // twice.
         if(!ClickGuard.isRapidClick(view)) {
            if(recognitionActivity.faceInfo == null) {
               recognitionActivity.startRecognition();
            } else {
               recognitionActivity.setWaitScreen(true);
               ThreadUtils.execute(new DispatchTask(recognitionActivity, 0.0F, 0));
            }
         }
         return;
      default:
         this.activity.finishWithResult();
      }

   }

   public FaceRecognitionStartClickListener(FaceRecognitionActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }
}
