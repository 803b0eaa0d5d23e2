/*
 * Clip contract extended with access to a parsed 3D model.
 */
package app.holder;

import model.obj.ObjModel;

public interface ModelClipHolder extends ClipHolder {
  ObjModel getModel();
}
