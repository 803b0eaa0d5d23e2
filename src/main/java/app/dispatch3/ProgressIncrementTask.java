package app.dispatch3;

import android.widget.ProgressBar;

import com.weltetec.garlator.activity.template.pretreat.cartoon.EditServerUploadActivity;

import java.util.TimerTask;

/**
 * TimerTask that moves the upload screen's progress bar by mode steps toward targetProgress and
 * leaves it alone once it is there.
 */
public final class ProgressIncrementTask extends TimerTask {
   public final EditServerUploadActivity activity;
   public final int mode;
   public final int targetProgress;

   @Override
   public final void run() {
      if(((ProgressBar)this.activity.binding.progressBar).getProgress() != this.targetProgress) {
         // A step that would pass the target snaps to it instead. For example, with progress 95,
         // step 10 and target 100, the bar is set to 100 rather than 105. A bar already above the
         // target is also set to the target.
         if(((ProgressBar)this.activity.binding.progressBar).getProgress() + this.mode > this.targetProgress) {
            ((ProgressBar)this.activity.binding.progressBar).setProgress(this.targetProgress);
         } else {
            EditServerUploadActivity uploadActivity = this.activity;
            ((ProgressBar)uploadActivity.binding.progressBar).setProgress(((ProgressBar)uploadActivity.binding.progressBar).getProgress() + this.mode);
         }
      }

   }

   public ProgressIncrementTask(EditServerUploadActivity activity, int targetProgress, int mode) {
      super();
      this.activity = activity;
      this.targetProgress = targetProgress;
      this.mode = mode;
   }
}
