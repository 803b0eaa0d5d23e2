/*
 * Advances the face screen's progress bar over a 15 s countdown with a 48 ms tick. Each tick adds
 * 0.0032 to the activity's progress, so about 312 ticks add up to about 1.0, shown as 100 on the
 * bar. Finishing does nothing.
 */
package app.dispatch3;

import android.os.CountDownTimer;
import android.widget.ProgressBar;

import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecoExistActivity;

public final class ProgressCountdownTimer extends CountDownTimer {
   public final FaceRecoExistActivity activity;

   @Override
   public final void onFinish() {
   }

   @Override
   public final void onTick(long millisUntilFinished) {
      this.activity.progress = (float)(this.activity.progress + 0.0032);
      ((ProgressBar)this.activity.binding.progressBar).setProgress((int)(100.0F * this.activity.progress));
   }

   public ProgressCountdownTimer(FaceRecoExistActivity activity) {
      super(15000L, 48L);
      this.activity = activity;
   }
}
