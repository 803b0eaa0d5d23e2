/*
 * Holds a 3D model clip. The subclass builds the model in the constructor, and refreshRes reloads
 * it only when the clip's resource name changes. A synchronous load takes a permit from the shared
 * semaphore, then submits a load task to the texture manager's executor together with a
 * SemaphoreReleaser. Unload, reset and time updates do nothing, so the model is dropped only by
 * release, reload or a name change.
 */
package app.holder;

import android.text.TextUtils;
import android.util.Log;

import app.tasks2.TaskRunnable;
import app.texture.TextureManager;
import com.prilaren.libtemplate.bean.res.ModelClipResBean;
import model.obj.ObjLoader;
import model.obj.ObjModel;
import ui.raltario.DispatchTask;

import java.util.concurrent.Semaphore;

public abstract class BaseModel3DHolder extends BaseResHolder implements ModelClipHolder {

  public ObjLoader model;
  /**
   * Name of the last resource loaded through refreshRes. It starts null, so the first refresh
   * loads unless the clip's name is also null.
   */
  public String resName;

  public BaseModel3DHolder(ModelClipResBean clipBean) {
    super(clipBean);
    initModel(clipBean);
  }

  public abstract void initModel(ModelClipResBean clipBean);

  @Override
  public final void refreshRes(Semaphore resAccessSema) {
    if(!TextUtils.equals(clipBean.getResName(), resName)){
      model = null;
      loadResSyn(resAccessSema);
      resName = clipBean.getResName();
    }
  }

  @Override
  public final void loadRes() {
    TextureManager.InstanceHolder.instance.submitToExecutor(new DispatchTask(this,2),null);
  }

  @Override
  public final void loadResSyn(Semaphore resAccessSema) {
    try {
      resAccessSema.acquire();
    } catch (InterruptedException e) {
      Log.e("BaseModel3DHolder", "onBindResFileSyn: ", e);
    }
    // the semaphore is released once the load task has finished
    TextureManager.InstanceHolder.instance.submitToExecutor(new TaskRunnable(this,resAccessSema,20) , new SemaphoreReleaser(resAccessSema,0));
  }

  @Override
  public final void unloadRes() {

  }

  @Override
  public final void releaseRes(Semaphore resAccessSema) {
    model = null;
  }

  @Override
  public final void reloadRes(Semaphore resAccessSema){
    model = null;
    loadResSyn(resAccessSema);
  }

  @Override
  public final void resetRes(Semaphore resAccessSema) {

  }

  @Override
  public final void updateResTime(long resTime, Semaphore resAccessSema) {

  }

  @Override
  public final ObjModel getModel(){
    return model;
  }

}
