/*
 * Builds a layered image clip from a picture. The bitmap is sized to cover the display area and
 * its crop region is recorded on the clip. The shared estimator produces a mask, and both the
 * image and the mask are flipped vertically into a CutoutSession whose follow-up task is posted to
 * the decode thread. Synchronous paths take a semaphore permit before building and pass the
 * semaphore along with the posted tasks. Recycling frees the bitmaps and posts the old session to
 * the decode thread.
 */
package app.holder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import app.cutout.CutoutSession;
import app.image.BitmapUtils;
import app.player3.PlayerTask;
import app.texture.TextureManager;
import app.texture.VertexData;
import app.thumb.DownloadRunnable;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import appcontext.AppContextHolder;
import ui.raltario.DispatchTask;

import java.util.concurrent.Semaphore;

public final class LayerDepthImageHolder extends BaseResHolder implements ImageClipHolder{
  public String resName;
  public CutoutSession layerDepth;
  public int width;
  public int height;

  public LayerDepthImageHolder(ClipResBean clipBean) {
    super(clipBean);
    resName = clipBean.resInfo.resPath;
    buildLayers(null);
  }

  @Override
  public final void refreshRes(Semaphore resAccessSema) {
    // Rebuilds only when the clip's resource name has changed, recycling the old layers first.
    if (!TextUtils.equals(clipBean.getResName(), resName)) {
      recycleLayers();
      try {
        resAccessSema.acquire();
      } catch (InterruptedException e) {
        Log.e("LayerDepthImageHolder", "onBindResFileSyn: ", e);
      }
      buildLayers(resAccessSema);
      resName = clipBean.getResName();
    }
  }

  @Override
  public final void updateResTime(long time, Semaphore resAccessSema) {
  }

  @Override
  public final void resetRes(Semaphore resAccessSema) {

  }

  @Override
  public final void loadRes() {
    Log.e("LayerDepthImageHolder", "onBindResFile: ");
    buildLayers(null);
  }

  @Override
  public final void loadResSyn(Semaphore resAccessSema) {
    try {
      resAccessSema.acquire();
    } catch (InterruptedException e) {
      Log.e("LayerDepthImageHolder", "onBindResFileSyn: ", e);
    }
    buildLayers(resAccessSema);
  }

  @Override
  public final void unloadRes() {

  }

  @Override
  public final void reloadRes(Semaphore resAccessSema){
    recycleLayers();
    try {
      resAccessSema.acquire();
    } catch (InterruptedException e) {
      Log.e("LayerDepthImageHolder", "onBindResFileSyn: ", e);
    }
    buildLayers(resAccessSema);
  }

  public final void buildLayers(Semaphore resAccessSema) {
    Bitmap resBitmap = BitmapUtils.loadOrientedBitmap(clipBean.resInfo.resPath, 1800);
    int[] displaySize = clipBean.getDisplaySize();
    float displayRatio = displaySize[0] * 1.0f / displaySize[1];
    float bitmapRatio = resBitmap.getWidth() * 1.0f / resBitmap.getHeight();
    //对比显示区域和图片ratio
    float[] fillCut;
    // The chosen size covers the display. For example, a 1080x1920 display (ratio 0.5625) and a
    // 4:3 bitmap give 2560x1920; a bitmap narrower than the display keeps the display width and
    // derives the height.
    if(displayRatio < bitmapRatio) {
      //图片更宽，把图片的高设置为显示区域的高
      width = (int) (displaySize[1] * bitmapRatio);
      height = displaySize[1];
    } else {
      width = displaySize[0];
      height = (int) (displaySize[0] / bitmapRatio);
    }
    clipBean.resInfo.setSrcWHSize(width, height);
    if (width == 0) {
      width = 1080;
    }
    if (height == 0) {
      height = 1080;
    }
    // The crop fractions from calcFillCrop are turned into pixels by scaling the x values by the
    // source width and the y values by the source height.
    fillCut = VertexData.calcFillCrop(displayRatio, width * 1.0f / height);
    clipBean.resInfo.setCropRegion(new float[]{
      fillCut[0] * clipBean.resInfo.srcWHSize[0],
      fillCut[1] * clipBean.resInfo.srcWHSize[1],
      fillCut[2] * clipBean.resInfo.srcWHSize[0],
      fillCut[3] * clipBean.resInfo.srcWHSize[1]
    });

    Bitmap mask = AppContextHolder.estimator.segment(resBitmap);
    //y轴反向
    Bitmap image = BitmapUtils.flipVertical(resBitmap);
    Bitmap maskFilp = BitmapUtils.flipVertical(mask);

    // Frees the previous session's bitmaps before it is replaced.
    if (layerDepth != null) {
      recycleLayers();
    }
    layerDepth = new CutoutSession(image,maskFilp,AppContextHolder.estimator.minValue,AppContextHolder.estimator.maxValue);//直接传depth
    // With a semaphore, the permit taken by the caller travels with the posted tasks; without one,
    // a different task is posted.
    if(resAccessSema!=null){
      TextureManager.InstanceHolder.instance.postToDecodeThread(
        new DownloadRunnable(this,resAccessSema,7),new DispatchTask(resAccessSema,3));
    }else {
      TextureManager.InstanceHolder.instance.postToDecodeThread(new PlayerTask(this,28),null);
    }
    Log.e("LayerDepthImageHolder", "initLDI: ");
  }

  @Override
  public final void releaseRes(Semaphore resAccessSema){
    recycleLayers();
  }

  public final void recycleLayers(){
    // The session is kept in a local so the posted task still refers to it after the field is
    // cleared. This method expects layerDepth to be non-null.
    CutoutSession temp = layerDepth;
    if(temp.maskBitmap!=null){
      temp.maskBitmap.recycle();
    }
    if(temp.sourceBitmap!=null){
      temp.sourceBitmap.recycle();
    }
    TextureManager.InstanceHolder.instance.postToDecodeThread(new DispatchTask(temp,4),null);
    layerDepth = null;
  }
}
