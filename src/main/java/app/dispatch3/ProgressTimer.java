/*
 * Sets the face screen's progress from the remaining countdown time, as 1 minus the remaining
 * milliseconds times scale, and shows it as a percentage with a 48 ms tick. With scale equal to
 * 1/millisInFuture, 3000 ms total and 1500 ms left give 0.5, shown as 50. Finishing does nothing.
 */
package app.dispatch3;

import android.os.CountDownTimer;
import android.widget.ProgressBar;

import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecoExistActivity;

public final class ProgressTimer extends CountDownTimer {
   public final FaceRecoExistActivity activity;
   public final float scale;

   @Override
   public final void onFinish() {
   }

   @Override
   public final void onTick(long millisUntilFinished) {
      this.activity.progress = 1.0F - (float)millisUntilFinished * this.scale;
      ((ProgressBar)this.activity.binding.progressBar).setProgress((int)(100.0F * this.activity.progress));
   }

   public ProgressTimer(FaceRecoExistActivity activity, long millisInFuture, float scale) {
      super(millisInFuture, 48L);
      this.activity = activity;
      this.scale = scale;
   }
}
