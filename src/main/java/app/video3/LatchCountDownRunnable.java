/*
 * Runnable whose action depends on kind. Kind 2 passes the latch to SplashVideoItem.copyVideos,
 * kind 3 counts down only when a latch is present, and every other kind counts the latch down
 * once.
 */
package app.video3;

import com.weltetec.garlator.activity.splash.SplashVideoItem;

import java.util.concurrent.CountDownLatch;

/** Counts down a latch, or for kind 2 copies the splash videos with it. */
public final class LatchCountDownRunnable implements Runnable {

  public final CountDownLatch latch;
  public final int kind;

  public LatchCountDownRunnable(CountDownLatch latch, int caller) {
    this.kind = caller;
    this.latch = latch;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        this.latch.countDown();
        break;
      case 1:
        this.latch.countDown();
        break;
      case 2:
        SplashVideoItem.copyVideos(this.latch);
      break;
      case 3:
        // Kind 3 is the only branch that checks for null; the other counting branches throw
        // NullPointerException if the latch is null.
        if (this.latch != null) {
          this.latch.countDown();
        }
        break;
      case 4:
        this.latch.countDown();
        break;
      case 5:
        this.latch.countDown();
        break;
      case 6:
        this.latch.countDown();
      break;
      default:
        this.latch.countDown();
        break;
    }
  }
}
