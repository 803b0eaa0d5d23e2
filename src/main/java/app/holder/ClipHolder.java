/*
 * Contract for clips driven by playback time, seeks, resource refresh and deactivation.
 */
package app.holder;

import java.util.concurrent.Semaphore;

public interface ClipHolder {
  void refreshTime(long time, Semaphore resAccessSema);

  void deactivate(Semaphore resAccessSema);

  void refreshRes(Semaphore resAccessSema);

  void seekTo(long l);
}
