/*
 * Carries a target, two long values and a kind, and on run either pushes progress into a UI or
 * drives template playback. Kinds 0 to 3 cast the target to an enhance listener, an export
 * callback, a template export listener or an export UI, and turn start and end into a progress
 * value. The last kind treats start as a stop time in microseconds and advances a template player
 * in steps of about 33 ms. The activity-backed branches return without touching views when the
 * activity is finishing or destroyed.
 */
package app.enhance;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.enhance.EnhanceEditActivity;
import com.weltetec.garlator.activity.template.EditTemplateActivity;

import app.promo.ExportManager;
import app.garlator.callbacks.ExportProgressListener;
import app.timing.PlaybackTimer;
import rife.ui.ExportCallback;
import template.player.RenderTask;
import template.player.TemplatePlayer;

public final class EnhanceProgressTask implements Runnable {

  public final int kind;

  public final Object target;

  public final long start, end;

  // constructor
  public EnhanceProgressTask(Object host, long current, long total, int mode) {
    this.kind = mode;
    this.target = host;
    this.start = current;
    this.end = total;
  }

  // implement
  @Override
  public final void run() {

    int mode = kind;
    Object targetObj = target;
    long curr = start, total = end;

    if (mode == 0) {


      EnhanceEditActivity.EnhanceEditListener listener = (EnhanceEditActivity.EnhanceEditListener) targetObj;

      if (listener.activity.isDestroyed() || listener.activity.isFinishing()) return;

      // Float division turns the counts into a fraction; 300 of 1200 gives 0.25, so the bar shows
      // 25 and the label reads a quarter of totalFrames over totalFrames. A zero total gives
      // Infinity or NaN rather than an exception.
      float progress = curr * 1.0f / total;
      ((ProgressBar) listener.activity.binding.panel.progressView).setProgress((int) (progress * 100));

      listener.activity.binding.timeLabel.setText(
          (int) (listener.activity.totalFrames * progress)
              + "/"
              + listener.activity.totalFrames);

      ((TextView) listener.activity.binding.panel.listView)
          .setText(
              String.format(listener.activity.getString(R.string.enhancing_frames), (int) (100 * progress))
                  + "%");

      if (listener.activity.player != null) {
        listener.activity.player.timeline.seekTo(curr);
      }

      PlaybackTimer.onProgress(progress);
    }

    else if (mode == 1) {


      ExportCallback cb = (ExportCallback) targetObj;

      if (cb.activity.isDestroyed() || cb.activity.isFinishing()) return;

      // The extra division by 10 keeps this phase within the first tenth of the bar: 500 of 1000
      // gives 0.05, so the bar and text show 5.
      float progress = curr * 1.0f / total / 10;
      cb.activity.binding.progressBar.setProgress((int) (progress * 100));
      cb.activity.binding.tvProgress
          .setText(
              String.format(cb.activity.getString(R.string.rife_de_duplicating_title), (int) (100 * progress))
                  + "%");
      PlaybackTimer.onProgress(progress);

    }

    else if (mode == 2) {


      ExportProgressListener listener = (ExportProgressListener) targetObj;

      if (listener.activity.isDestroyed() || listener.activity.isFinishing()) return;

      EditTemplateActivity self = listener.activity;
      int i = EditTemplateActivity.initialValue;
      // Computed as a percentage directly, so 250 of 1000 gives 25.
      int progressValue = (int) (curr * 100.0F / total);
      self.getLoadingDialog().updateProgress(progressValue);

    }

    else if (mode == 3) {
      ((ExportManager.ExportUi) targetObj).updateProgress(curr, total);
    }

    else {


      TemplatePlayer player = (TemplatePlayer) targetObj;

      int i;
      // Playback time is base plus elapsed wall-clock milliseconds times 1000, so currentTime is
      // kept in microseconds while frame pacing uses milliseconds.
      long base = player.currentTime;
      long sleepBase = System.currentTimeMillis();
      long elapsed = 0;

      while (player.isPlaying() && player.currentTime < curr) {


        player.runOnGlThread(101, new RenderTask(player, 1));

        for (i = 0; i < player.textureLayers.size(); ++i) {
          player.textureLayers.valueAt(i).onStart(player.currentTime);
        }
        // Each frame aims 33 ms past the previous elapsed mark. With elapsed 66 and 70 ms already
        // passed, the delay is 29 ms, waited on the player lock; a notify on that lock can end the
        // wait early.
        long delay = elapsed + sleepBase + 33 - System.currentTimeMillis();

        if (delay > 0) {
          synchronized (player.lock) {
            try {
              player.lock.wait(delay);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
          // Leaves the loop at once if playback stopped during the wait, which skips onEnd and
          // leaves playing untouched.
          if (!player.isPlaying()) break;
        }

        elapsed = System.currentTimeMillis() - sleepBase;
        player.currentTime = elapsed * 1000L + base;
      }

      // Layers are ended with total and the playing flag cleared only when the stop time was
      // reached; an early stop leaves both as they are.
      if (player.currentTime >= curr) {
        for (i = 0; i < player.textureLayers.size(); ++i) {
          player.textureLayers.valueAt(i).onEnd(total);
        }

        player.playing = false;
      }
    }
  }
}
