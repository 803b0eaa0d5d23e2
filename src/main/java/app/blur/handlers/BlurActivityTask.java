/*
 * Runnable that runs one step on the advanced blur activity, chosen by action. The steps are:
 * resize the preview and raise pendingResume; lay out the intensity panel; leave the page with a
 * cancelled result; or hide the wait screen. BlurLoadTask posts action 3, which falls through to
 * the default branch and only clears the wait screen.
 */
package app.blur.handlers;

import android.app.Activity;
import android.content.Intent;

import com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurActivity;

import app.tasks.BaseActivity;
import app.timing.PlaybackTimer;

import java.util.Objects;

public final class BlurActivityTask implements Runnable {

   public final int action;

   public final AdavncedBlurActivity activity;

   public BlurActivityTask(AdavncedBlurActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void run() {
      switch (this.action) {
         case 0: {
            AdavncedBlurActivity target = this.activity;
            // The preview is resized to the current scale before pendingResume is raised.
            target.updatePreviewSize(target.hv.scale);
            target.pendingResume = true;
            return;
         }
         case 1: {
            AdavncedBlurActivity target = this.activity;
            int placeholder = AdavncedBlurActivity.PLACEHOLDER_INDEX;
            // This step is skipped once the activity is finishing or destroyed, so a late post
            // never lays out a dead screen.
            if (!target.isFinishing() && !target.isDestroyed()) {
               target.layoutIntensityPanel();
            }
            return;
         }
         case 2: {
            Activity target = this.activity;
            int placeholder = AdavncedBlurActivity.PLACEHOLDER_INDEX;
            Objects.requireNonNull(target);
            Intent intent = new Intent();
            // The extra tells the caller the page was left with back.
            intent.putExtra("edit_page_back_key", true);
            // RESULT_CANCELED carries the back extra, so the caller gets a cancel together with
            // the back flag.
            target.setResult(Activity.RESULT_CANCELED, intent);
            target.finish();
            // PlaybackTimer is reset each time this branch runs, after finish() has been
            // requested.
            PlaybackTimer.reset();
            return;
         }
         default: {
            BaseActivity target = this.activity;
            int placeholder = AdavncedBlurActivity.PLACEHOLDER_INDEX;
            target.setWaitScreen(false);
            return;
         }
      }
   }
}
