/*
 * Handles clicks on the enhance screen by kind. Kind 0 toggles preview playback, 1 turns auto play
 * off in mode 2, and 2 goes to the activity's back handling. Any other value saves the enhanced
 * video to the public folder and opens the result screen. Saving moves the cached output file
 * rather than copying it, and the saved flag makes a second save tap reopen the result without
 * moving the file again.
 */
package app.enhance;

import android.media.MediaScannerConnection;
import android.view.View;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.enhance.EnhanceEditActivity;
import com.weltetec.garlator.activity.enhance.EnhanceResultActivity;

import app.clicks.AppUtils;
import app.promo.StoragePathManager;
import app.tasks3.TaskDispatcher;
import app.thumb.TaskRunner;
import app.thumb.ToastUtils;
import gammamath.AppContext;
import gammamath.Strings;

import java.io.File;
import java.util.Objects;

public final class EnhanceSaveClickListener implements View.OnClickListener {

  public final EnhanceEditActivity activity;
  
  public final int kind;

  // constructor
  public EnhanceSaveClickListener(EnhanceEditActivity host, int mode) {
    this.kind = mode;
    this.activity = host;
  }

  // implement
  @Override
  public final void onClick(View view) {
    int type = kind;
    EnhanceEditActivity activity = this.activity;

    if (type == 0) {
      if (activity.player != null) {
        if (activity.player.timeline.isPlaying()) {
          activity.player.timeline.pause();
        } else {
          activity.setPlayIconStatus(2);
          long total = activity.media.durationUs;
          long seek = activity.position;
          // A position at or past the end, or negative, restarts from 0, so pressing play after
          // reaching the end starts over instead of playing an empty range.
          if (seek >= total || seek < 0) seek = 0L;
          activity.player.timeline.playRange(seek, total);
        }
      }
    }

    else
    if (type == 1) {
                if (activity.mode == 2) {
                    activity.autoPlay = false;
                    activity.updateControls();
                }
            }

    else if (type == 2) {
      int i = EnhanceEditActivity.INIT;
      activity.handleBack();
    }

    else {

                int i = EnhanceEditActivity.INIT;
                Objects.requireNonNull(activity);
                AppUtils.reportEvent("cn_core data", "\u753b\u8d28\u589e\u5f3a_\u4fdd\u5b58\u89c6\u9891");
                // tempName is built under the DCIM folder while localPath is built under the
                // public folder; both are handed to the result screen.
                activity.tempName = StoragePathManager.dcimDir + File.separator + activity.exportFileName;
                String localPath = Strings.newBuilder(StoragePathManager.getInstance().getPublicDir())
                        .append(activity.exportFileName)
                        .toString();
                if (activity.saved) {
                    EnhanceResultActivity.start(activity, localPath, activity.tempName);
                    return;
                }
                boolean renameToPublicFile = false;
                try {
                    // renameTo reports failure by returning false, and any exception also leaves
                    // the flag false; either way a toast is shown and saved stays false.
                    renameToPublicFile = new File(activity.cachedText).renameTo(new File(localPath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!renameToPublicFile) {
                    ToastUtils.showShortToast(activity.getString(R.string.frameconver_save_failed));
                    return;
                }
                // Set only after a successful move, since the cached file is no longer at its old
                // path.
                activity.saved = true;
                // update the gallery
                MediaScannerConnection.scanFile(AppContext.context, new String[]{localPath}, null, null);
                EnhanceResultActivity.start(activity, localPath, activity.tempName);
                // After the result screen starts, a background task of kind 6 is run with the new
                // public path.
                TaskRunner.execute(new TaskDispatcher(activity, localPath,  6));
            }
  }
}
