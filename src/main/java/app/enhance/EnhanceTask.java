/*
 * Runnable that steps through the enhance screen's setup by kind: 0 resizes the preview, 1 hands
 * loading to an EnhanceLoader of kind 1 through TaskRunner.execute, and any other value sets up
 * the player, switches to mode 2 and hides the wait screen. Kinds 1 and 2 form a chain with
 * EnhanceLoader, which posts kind 2 back when it finishes.
 */
package app.enhance;

import com.weltetec.garlator.activity.enhance.EnhanceEditActivity;

import java.util.Objects;

import app.thumb.TaskRunner;

public final class EnhanceTask implements Runnable {

  public final EnhanceEditActivity activity;

  public final int kind;

  // constructor
  public EnhanceTask(EnhanceEditActivity host, int mode) {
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
    } else if (type == 1) {
      int i = EnhanceEditActivity.INIT;
      Objects.requireNonNull(self);
      TaskRunner.execute(new EnhanceLoader(self, 1));
    } else {
      int i = EnhanceEditActivity.INIT;
      self.initPlayer();
      self.setMode(2);
      self.setWaitScreen(false);
    }
  }
}
