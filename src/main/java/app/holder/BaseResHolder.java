/*
 * Drives a clip's resource lifecycle from playback time. When time enters the window that runs
 * from preloadTime before the start to the end, the clip is activated and its resource loaded.
 * Once time is past the start, the resource time is recomputed and pushed only when it changes,
 * and leaving the window stops the clip. refreshTime loads synchronously and waits for a free
 * semaphore permit. seekTo loads asynchronously and passes no semaphore. Subclasses supply the
 * load, unload, release, reset and update steps.
 */
package app.holder;

import android.util.Log;

import com.prilaren.libtemplate.bean.res.ClipResBean;
import config.PlayerConfig;

import java.util.concurrent.Semaphore;

public abstract class BaseResHolder implements ClipHolder {
  public final ClipResBean clipBean;
  public long startTime;
  public long endTime;
  public boolean active;
  /**
   * Both start at -1, so the first time inside the window always differs from them and triggers an
   * update.
   */
  public long currentTime = -1;
  public long lastResTime = -1;

  public BaseResHolder(ClipResBean clipBean) {
    this.clipBean = clipBean;
    startTime = clipBean.getStartTime();
    endTime = clipBean.getEndTime();
  }

  @Override
  public final void refreshTime(long time, Semaphore resAccessSema) {
    // the clip becomes active a little before its start time
    if (time < startTime - PlayerConfig.preloadTime
      || time > endTime) {
      if (active) {
        stop();
      }
    } else {
      long lastTime = currentTime;
      currentTime = time;
      if (!active) {
        activateSync(resAccessSema);
      }
      // Example with start 5000, preload 1000 and end 8000: time 4500 activates and loads the clip
      // but skips this block, while time 9000 stops the clip.
      if (time >= startTime && time != lastTime) {
        long resTime = mapToResTime(time);
        if (lastResTime != resTime) {
          updateResTime(resTime, resAccessSema);
          lastResTime = resTime;
        }
      }
      // Acquiring and at once releasing waits until a permit is free, so a load that took a permit
      // above has given it back before this method returns.
      try {
        resAccessSema.acquire();
      } catch (InterruptedException e) {
        Log.e("BaseResHolder", "refreshResSyn: ", e);
      }finally {
        resAccessSema.release();
      }
    }
  }

  @Override
  public final void seekTo(long time) {
    if (time < startTime - PlayerConfig.preloadTime
      || time > endTime) {
      if (active) {
        stop();
      }
    } else {
      long lastTime = currentTime;
      currentTime = time;

      if (!active) {
        activate();
      }
      if (time >= startTime && time != lastTime) {
        long resTime = mapToResTime(time);
        if (lastResTime != resTime) {
          updateResTime(resTime,null);
          lastResTime = resTime;
        }
      }
    }
  }

  @Override
  public final void deactivate(Semaphore resAccessSema){
    active = false;
    releaseRes(resAccessSema);
  }

  public abstract void releaseRes(Semaphore resAccessSema);

  public abstract void unloadRes();

  public abstract void loadRes();

  public abstract void loadResSyn(Semaphore resAccessSema);

  public abstract void reloadRes(Semaphore resAccessSema);

  public abstract void resetRes(Semaphore resAccessSema);

  public abstract void updateResTime(long time, Semaphore resAccessSema);

  /**
   * Clip time before the start maps to 0. For example, with start 1000, time 1500 gives 500, which
   * transToSrcTime converts; the result is shifted by the local start time and capped at the local
   * end time.
   */
  public final long mapToResTime(long time) {
    long resEndTime = clipBean.resInfo.getLocalEndTime();
    long timeInClip = Math.max(0, time - startTime);
    long timeInDur = clipBean.resInfo.transToSrcTime(timeInClip);
    long resTime = timeInDur + clipBean.resInfo.getLocalStartTime();
    return Math.min(resEndTime, resTime);
  }

  public final void activate() {
    loadRes();
    active = true;
  }

  public final void activateSync(Semaphore resAccessSema) {
    loadResSyn(resAccessSema);
    active = true;
  }

  public final void stop() {
    active = false;
    unloadRes();
  }
}
