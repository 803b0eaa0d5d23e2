/*
 * Base for texture clips. It adds a display size, a pixel-capped size, the resource path and GPU
 * fence handling to the time-driven lifecycle. refreshRes reloads when a user-supplied path has
 * changed and resets otherwise, then waits for a free semaphore permit. dispose prepares, waits on
 * the semaphore the same way, then waits on any pending fence. Fence sync is used when the device
 * reports GLES 3.2 or higher; otherwise insertFence falls back to glFinish.
 */
package app.holder;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.text.TextUtils;
import android.util.Log;

import app.clicks.AppUtils;
import app.texture.VertexData;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import gammamath.Strings;

import java.math.BigDecimal;
import java.util.concurrent.Semaphore;

public abstract class BaseTextureHolder extends BaseResHolder implements TextureHolder {
  public static final boolean SUPPORTS_FENCE_SYNC;

  static {
    float[] vertexData = VertexData.defaultCoords;
    ActivityManager manager = (ActivityManager) AppUtils.context.getSystemService(Context.ACTIVITY_SERVICE);

    ConfigurationInfo info = manager.getDeviceConfigurationInfo();
    String versionString = info.getGlEsVersion();
    BigDecimal version = new BigDecimal(versionString);
    // The version string is parsed as a decimal, so it compares numerically against the 3.2
    // threshold.
    SUPPORTS_FENCE_SYNC = version.compareTo(new BigDecimal("3.2")) >= 0;
  }

  public int width, height;
  public int limitedWidth, limitedHeight;

  public String resPath;

  /**
   * Zero means no fence is pending; insertFence sets it and waitFence clears it.
   */
  public long fenceSync = 0;

  public BaseTextureHolder(ClipResBean clipBean) {
    super(clipBean);
    int[] size = clipBean.getDisplaySize();
    this.width = size[0];
    this.height = size[1];
    resPath = clipBean.resInfo.resPath;
  }

  @Override
  public final int getTextureId() {
    return queryTextureId();
  }

  public abstract int queryTextureId();

  public abstract void prepare(Semaphore resAccessSema);

  @Override
  public final void dispose(Semaphore resAccessSema) {
    prepare(resAccessSema);
    if (resAccessSema != null) {
      try {
        resAccessSema.acquire();
      } catch (InterruptedException e) {
        e.printStackTrace();
      } finally {
        resAccessSema.release();
      }
    }
    waitFence();
  }

  @Override
  public final int getWidth() {
    // A zero size falls back to 1080 and is stored, so later calls return 1080 too.
    if (width == 0) {
      width = 1080;
    }
    return width;
  }

  @Override
  public final int getLimitedHeight() {
    if (limitedHeight == 0) {
      updateLimitedSize();
    }
    return limitedHeight;
  }

  @Override
  public final void refreshRes(Semaphore resAccessSema) {
    boolean resInfoChanged = clipBean.isIsUserInput() &&
      !TextUtils.equals(clipBean.resInfo.resPath, resPath);
    if (resInfoChanged) {
      reloadRes(resAccessSema);
      resPath = clipBean.resInfo.resPath;
    } else {
      resetRes(resAccessSema);
    }
    try {
      Log.e("BaseTextureHolder", "refreshResSyn aaa: " + resAccessSema + "  acquire ");
      resAccessSema.acquire();
    } catch (InterruptedException e) {
      Log.e("BaseTextureHolder", "refreshResSyn: ", e);
    }finally {
      resAccessSema.release();
      Log.e("BaseTextureHolder", "refreshResSyn aaa: " + resAccessSema + "  release ");
    }
  }

  @Override
  public final int getHeight() {
    if (height == 0) {
      height = 1080;
    }
    return height;
  }

  @Override
  public final int getLimitedWidth() {
    if (limitedWidth == 0) {
      updateLimitedSize();
    }
    return limitedWidth;
  }

  /**
   * Scales both sides by one ratio so the area fits within 1440*1440 pixels, and never enlarges.
   * For example, 2880x2880 gives ratio 0.5 and a size of 1440x1440.
   */
  public final int[] calcLimitedSize(int width, int height) {
    float maxPixel = 1440 * 1440;
    int pixelNum = width * height;
    float ratio = Math.min((float) Math.sqrt(maxPixel / pixelNum), 1);
    int limitedW = (int) (width * ratio);
    int limitedH = (int) (height * ratio);
    Strings.appendAndLog(Strings.newBuilder("calLimitedResSize: ")
      .append(limitedW).append("x"), limitedH, "BaseTextureHolder");
    return new int[]{
      limitedW,
      limitedH
    };
  }

  public final void insertFence() {
    if (SUPPORTS_FENCE_SYNC) {
      // Waiting on the previous fence first keeps at most one fence outstanding before the new one
      // replaces it.
      waitFence();
      // insert a fence sync object
      fenceSync = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
    } else {
      GLES20.glFinish();
    }
  }

  /**
   * Same scaling as calcLimitedSize but with a 1080*1080 cap, and getWidth/getHeight replace zero
   * sizes first. For example, 2160x1080 gives a ratio of about 0.707 and a size of 1527x763.
   */
  public final void updateLimitedSize() {
    float maxPixel = 1080 * 1080;
    int pixelNum = getWidth() * getHeight();
    float ratio = Math.min((float) Math.sqrt(maxPixel / pixelNum), 1);

    limitedWidth = (int) (width * ratio);
    limitedHeight = (int) (height * ratio);
  }

  public final void waitFence() {
    if (fenceSync != 0 && SUPPORTS_FENCE_SYNC) {
      // The wait is queued on the GPU rather than blocking the CPU; the fence is then deleted and
      // cleared so it is waited on only once.
      GLES30.glWaitSync(fenceSync, 0, GLES30.GL_TIMEOUT_IGNORED);
      GLES30.glDeleteSync(fenceSync);
      fenceSync = 0;
    }
  }
}
