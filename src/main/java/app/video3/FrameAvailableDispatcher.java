/*
 * Receives SurfaceTexture frame-available callbacks and routes each one to its owner according to
 * kind, which is fixed in the constructor. Each branch casts owner to its own decoder or renderer
 * type, reads that owner's listener and current state, and forwards the frame. The frame is
 * forwarded in one of four ways: it is posted to a decode thread, passed to a frame callback with
 * its timestamp and size, used to wake waiters on a renderer lock, or latched into the texture
 * under the renderer's surface lock.
 */
package app.video3;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.Log;

import app.callbacks.CallbackRouter;

import app.bramevik.VideoRenderer;

import app.media.transcode.BaseDecoder;
import app.media.transcode.DecoderCallback;

import app.common.PreviewTask;

import media.deflicker.DeflickerProcessor;

import rife.CallbackAdapter;

import texture.YuvDecoder;


/**
 * Listener invoked for {@link SurfaceTexture} object when new frame is available.
 *
 */
public final class FrameAvailableDispatcher implements SurfaceTexture.OnFrameAvailableListener {

    /**
     * Selects the owner cast: 0 VideoDecoder, 1 YuvDecoder, 2 BaseDecoder, 3 VideoRenderer, any
     * other value media.decoder.VideoDecoder. A mismatched owner throws ClassCastException.
     */
    public final int kind;
    public final Object owner;

    public FrameAvailableDispatcher(Object owner, int caller) {
      this.kind = caller;
      this.owner = owner;
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
      switch (kind) {
        case 0:
          VideoDecoder videoDecoder = (VideoDecoder)owner;

          VideoDecoder.FrameListener FrameListener = videoDecoder.listener;
          if (FrameListener != null) {
            // VideoDecoder declares currentTimeUs volatile, so this callback thread sees the
            // latest value written by advance or decodeUntil; it is still Long.MIN_VALUE if no
            // buffer has been decoded yet.
            long currentTimeUs = videoDecoder.currentTimeUs;
            // This case expects a ManagedSurfaceTexture and a CallbackRouter whose target is a
            // DeflickerProcessor; any other types throw ClassCastException.
            ManagedSurfaceTexture managedTexture = (ManagedSurfaceTexture) surfaceTexture;
            DeflickerProcessor controller = (DeflickerProcessor) ((CallbackRouter) FrameListener).target;
            // The texture and timestamp are handed to the decode thread, where the decoder's GL
            // context is current, instead of being handled on this callback thread.
            controller.decodeThread.post(0, new PreviewTask(controller, managedTexture, currentTimeUs, 3));
          }
          break;

        case 1:
          YuvDecoder yuvDecoder = (YuvDecoder)owner;

          YuvDecoder.FrameCallback FrameCallback = yuvDecoder.listener;
          if (FrameCallback != null) {
            // Width and height come from the YuvDecoder fields, not from the texture.
            FrameCallback.onFrameAvailable(yuvDecoder.currentTimeUs, (texture.ManagedSurfaceTexture) surfaceTexture, yuvDecoder.width, yuvDecoder.height);
          }
          break;

        case 2:
          BaseDecoder baseDecoder = (BaseDecoder)owner;
          // Any exception here, including a failed cast to DecoderCallback, is logged instead of
          // being thrown back into the SurfaceTexture callback.
          try {

            BaseDecoder.DecoderListener listener = baseDecoder.callback;
            if (listener != null) {
              DecoderCallback listener2 = ((DecoderCallback) listener);
              // Clears the wait flag and wakes every thread waiting on the renderer's lock.
              synchronized (listener2.renderer.lock) {
                listener2.renderer.paused = false;
                listener2.renderer.lock.notifyAll();
              }
            }

          } catch (Exception e) {
            Log.e("BaseDecoder", "Onframeavailable: ", e);
          }
          break;

        case 3:
          VideoRenderer videoRenderer = (VideoRenderer)owner;
          // The lock is taken before the try, so the finally block only unlocks a lock that is
          // held. Holding it while the texture updates and the matrix is read keeps other holders
          // of surfaceLock out during that time.
          videoRenderer.surfaceLock.lock();
          Log.e(videoRenderer.tag, "ttt: setOnFrameAvailableListener:start " + videoRenderer.frameCount + "  ");
          try {
            // updateTexImage latches the newest frame into the GL texture and needs that texture's
            // GL context to be current; the transform matrix is read afterwards because it belongs
            // to the frame just latched.
            surfaceTexture.updateTexImage();
            videoRenderer.transformMatrix.setFromSurfaceTexture(surfaceTexture);
            // Blocks until the GL commands issued so far have finished, so the decoder is only
            // notified once the frame is fully in the texture.
            GLES20.glFinish();
            if (videoRenderer.mediaPlayer != null) {
              ((app.device.VideoDecoder) videoRenderer.mediaPlayer.callback).onFrameAvailable();
            }
            Log.e(videoRenderer.tag, "ttt: setOnFrameAvailableListener:end " + videoRenderer.frameCount + "  ");
          }
          catch (Exception e) {
            // The exception is printed and swallowed, so the callback does not propagate it; the
            // finally block releases the lock in either case.
            e.printStackTrace();
          } finally {
            videoRenderer.surfaceLock.unlock();
          }
          break;

        // Used for any kind outside 0 to 3.
        default:
          media.decoder.VideoDecoder frameDecoder = (media.decoder.VideoDecoder)owner;

          media.decoder.VideoDecoder.Callback listener = frameDecoder.callback;
          if (listener != null) {
            ((CallbackAdapter) listener).onYuvFrame(frameDecoder.currentTimeUs, (texture.ManagedSurfaceTexture) surfaceTexture, frameDecoder.videoWidth, frameDecoder.videoHeight);
          }
          break;
      }
    }
}
