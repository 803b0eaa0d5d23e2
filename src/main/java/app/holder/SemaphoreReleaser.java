/*
 * Runnable that releases one permit of its semaphore when run; every mode value does the same,
 * because the switch has only a default branch.
 */
package app.holder;

import java.util.concurrent.Semaphore;

public final class SemaphoreReleaser implements Runnable{
  public final int mode;

  public final Semaphore semaphore;

  public SemaphoreReleaser(Semaphore semaphore, int mode) {
    this.mode = mode;
    this.semaphore = semaphore;
  }

  @Override
  public final void run() {
    switch (mode){
      default:
        semaphore.release();
    }
  }
}
