/*
 * Runnable steps that load and show the advanced blur screen, chosen by action. Action 0 maps demo
 * videos to speed levels in the clip table and then posts BlurActivityTask 3 to hide the wait
 * screen. Action 2 grabs a thumbnail frame from the clip and posts action 4, the default branch,
 * which shows the thumbnail or frees it. Action 1 starts the in-page preview, and action 3 opens
 * the blur video dialog instead. The steps share thumb, beginTime, endTime and the clip table
 * through the activity.
 */
package app.blur.handlers;

import android.media.MediaMetadataRetriever;
import android.view.View;

import com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurActivity;

import app.promo.BlurLevelTable;
import app.speed.update.ThreadUtils;
import appcontext.AppContextHolder;
import image.BitmapLoader;
import app.dialog.AdvancedBlurUserVideoDialog;
import gammamath.Strings;
import media.MediaMetadata;
import media.MediaType;
import uri.ContentUriCheck;

import java.util.ArrayList;
import java.util.Objects;

public final class BlurLoadTask implements Runnable {

   public final int action;

   public final AdavncedBlurActivity activity;

   public BlurLoadTask(AdavncedBlurActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void run() {
      int index = 0;
      switch (this.action) {
         case 0: {
            AdavncedBlurActivity target = this.activity;
            ScaledClipHolder project = target.hv;
            Objects.requireNonNull(project);

            // Registers each demo video that exists in the files directory for its speed level
            for (; index < BlurLevelTable.speedLevels.size() - 1; ++index) {
               ArrayList levels = BlurLevelTable.speedLevels;
               String name = BlurLevelTable.demoVideoPaths[index];
               String path = Strings.join(AppContextHolder.INSTANCE.getApplicationContext().getFilesDir().getAbsolutePath() + "/", name);
               // A missing file is skipped, so its level stays out of clipsByScale.
               if (ContentUriCheck.exists(path)) {
                  // Levels are shifted by one against paths: path i goes to level i + 1, so the
                  // first speed level never gets a demo clip. With four levels, paths 0 to 2 fill
                  // levels 1 to 3.
                  project.clipsByScale.put((Float) levels.get(index + 1), MediaMetadata.create(MediaType.VIDEO, path));
               }
            }

            ThreadUtils.post(new BlurActivityTask(target, 3));
            break;
         }
         case 1: {
            AdavncedBlurActivity target = this.activity;
            int placeholder = AdavncedBlurActivity.PLACEHOLDER_INDEX;
            target.setMaskVisible(false);
            target.startPlayer();
            // This branch resizes to currentScale, whereas BlurActivityTask action 0 resizes to
            // scale.
            target.updatePreviewSize(target.hv.currentScale);
            target.vb.rlSvContainer.setVisibility(View.VISIBLE);
            target.updatePlaybackRange();
            break;
         }
         case 2: {
            AdavncedBlurActivity target = this.activity;
            int placeholder = AdavncedBlurActivity.PLACEHOLDER_INDEX;
            Objects.requireNonNull(target);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();

            try {
               retriever.setDataSource(target.hv.defaultClip.absPath);
               // getFrameAtTime takes microseconds, so beginTime is read as a microsecond
               // position.
               target.thumb = retriever.getFrameAtTime(target.beginTime);
            } catch (Exception e) {
               // On any failure the task returns without posting action 4 and leaves thumb
               // unchanged; the finally block still releases the retriever.
               return;
            } finally {
               try {
                  retriever.release();
               } catch (Exception ignored) {
               }
            }

            ThreadUtils.post(new BlurLoadTask(target, 4));
            break;
         }
         case 3: {
            AdavncedBlurActivity target = this.activity;
            int placeholder = AdavncedBlurActivity.PLACEHOLDER_INDEX;
            target.getBlurDialog().show();
            target.useDialogMode = true;
            AdvancedBlurUserVideoDialog blurDialog = target.getBlurDialog();
            MediaMetadata media = target.hv.defaultClip;
            long beginTime = target.beginTime;
            long endTime = target.endTime;
            blurDialog.mediaInfo = media;
            blurDialog.startTime = beginTime;
            blurDialog.endTime = endTime;
            // initPlayer is called only after the clip, start time and end time have been set on
            // the dialog.
            blurDialog.initPlayer();
            target.getBlurDialog().closeListener = new ActivityHolder(target);
            break;
         }
         default: {
            AdavncedBlurActivity target = this.activity;
            int placeholder = AdavncedBlurActivity.PLACEHOLDER_INDEX;
            if (!target.isFinishing() && !target.isDestroyed()) {
               target.vb.thumbIV.setImageBitmap(target.thumb);
            } else {
               // If the activity is already gone, the bitmap is recycled and the field cleared
               // instead of being shown.
               BitmapLoader.recycle(target.thumb);
               target.thumb = null;
            }
         }
      }

   }
}
