/*
 * Clip contract for textured clips: sizes, capped sizes, texture id, vertex data, reset and
 * disposal.
 */
package app.holder;

import java.util.concurrent.Semaphore;

public interface TextureHolder extends ClipHolder {
  int getWidth();

  int getHeight();

  int getLimitedWidth();

  int getLimitedHeight();

  int getTextureId();

  float[] getVertexData();

  void reset();
  void dispose(Semaphore resAccessSema);
}
