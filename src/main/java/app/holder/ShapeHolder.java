/*
 * Solid-colour texture clip that holds an RGBA colour and a texture id, where -1 means no texture
 * exists. Loading is submitted to the texture manager's executor. The synchronous form takes a
 * semaphore permit and submits a SemaphoreReleaser with the task. Unload and release both delete
 * the GL texture. renderBitmap paints a bitmap of the capped size with the colour.
 */
package app.holder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLES20;
import android.util.Log;

import app.tasks2.TaskRunnable;
import app.texture.TextureManager;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import ui.raltario.DispatchTask;

import java.util.concurrent.Semaphore;

public final class ShapeHolder extends BaseTextureHolder {
  public static final int SHAPE_TYPE = 0;
  public final float[] color = new float[4];

  public int textureId = -1;

  public ShapeHolder(ClipResBean clipBean) {
    super(clipBean);
    float[] color = clipBean.getColor();
    // Only the first four values are copied, and only when at least four exist; otherwise the
    // colour stays all zero.
    if(color.length >= 4) {
      System.arraycopy(color,0,this.color,0,this.color.length);
    }
  }

  @Override
  public final void prepare(Semaphore resAccessSema) {
  }

  @Override
  public final void updateResTime(long time, Semaphore resAccessSema) {
  }

  @Override
  public final void resetRes(Semaphore resAccessSema) {

  }

  @Override
  public final void loadRes() {
    if (textureId != -1) {
      Log.e("ShapeHolder", "onBindResFile: shape has been initialized");
      return;
    }
    TextureManager.InstanceHolder.instance.submitToExecutor(new DispatchTask(this,5),null);
  }

  @Override
  public final void loadResSyn(Semaphore resAccessSema) {
    // Returns without taking a permit when a texture already exists.
    if (textureId != -1) {
      Log.e("ShapeHolder", "onBindResFile: shape has been initialized");
      return;
    }
    try {
      resAccessSema.acquire();
    } catch (InterruptedException e) {
      Log.e("ShapeHolder", "onBindResFileSyn: ", e);
    }
    TextureManager.InstanceHolder.instance.submitToExecutor(new TaskRunnable(this,resAccessSema,21) , new SemaphoreReleaser(resAccessSema,1));
  }

  @Override
  public final void reset() {
  }

  @Override
  public final float[] getVertexData() {
    return new float[0];
  }

  @Override
  public final int queryTextureId() {
    return textureId;
  }

  @Override
  public final void unloadRes() {
    if (textureId != -1) {
      GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
      textureId = -1;
    }
  }

  @Override
  public final void releaseRes(Semaphore resAccessSema) {
    if (textureId != -1) {
      GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
      textureId = -1;
    }
  }

  /**
   * Does nothing, so a changed resource path in refreshRes leaves the shape as it is.
   */
  @Override
  public final void reloadRes(Semaphore resAccessSema){

  }

  public final Bitmap renderBitmap() {
    Bitmap bmp = Bitmap.createBitmap(getLimitedWidth(),getLimitedHeight(), Bitmap.Config.ARGB_8888);
    if (bmp==null){
      return null;
    }
    Canvas canvas = new Canvas(bmp);
    // Colour channels in 0..1 are scaled to 0..255 and reordered to ARGB; for example, {1, 0, 0,
    // 0.5} gives alpha 127 and red 255.
    canvas.drawARGB((int) (color[3] * 0xFF), (int) (color[0] * 0xFF),
      (int) (color[1] * 0xFF), (int) (color[2] * 0xFF));
    return bmp;
  }

}
