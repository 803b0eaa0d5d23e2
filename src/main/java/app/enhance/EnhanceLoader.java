/*
 * Runnable whose kind picks the work: 0 resizes the preview, and any other value builds video
 * metadata from the activity's cached path, then posts an EnhanceTask of kind 2, which sets up the
 * player.
 */
package app.enhance;

import com.weltetec.garlator.activity.enhance.EnhanceEditActivity;

import media.MediaMetadata;
import media.MediaType;
import app.thumb.TaskRunner;

public final class EnhanceLoader implements Runnable {

  public final EnhanceEditActivity activity;

  public final int kind;

  // constructor
  public EnhanceLoader(EnhanceEditActivity host, int mode) {
    this.kind = mode;
    this.activity = host;
  }

  // implement
  @Override
  public final void run() {
    int type = kind;
    EnhanceEditActivity self = activity;

    if (type == 0) {
      int i = EnhanceEditActivity.INIT;
      self.resizePreview();
    } else {
      self.previewMedia = MediaMetadata.create(MediaType.VIDEO, self.cachedText);
      TaskRunner.post(new EnhanceTask(self, 2));
    }
  }
}
