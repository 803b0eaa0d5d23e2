/*
 * Routes SurfaceTexture frame-available callbacks to one of four owner types, with kind fixed at
 * construction choosing both the cast of owner and the branch. Each branch reads the owner's
 * listener or callback and, only when it is set, hands the new frame along. The hand-off goes to
 * an export task plus a FrameRemoveTask on the renderer's flow thread, to a player decoder, to the
 * callback's onYuvFrame, or to a thread waiting on a buffer lock. With no listener set, a callback
 * does nothing beyond the flag set for kind 1.
 */
package video.decode2;

import android.graphics.SurfaceTexture;
import android.util.Log;

import app.callbacks.ActionCallback;
import app.common.PlayTask;
import app.framerender.FrameRemoveRenderer;
import app.framerender.FrameRemoveTask;
import app.videoexport.BaseDecoder;
import app.videoexport.DecoderEventListener;
import app.videoexport.ExportListener;
import app.videoexport.GlVideoExporter;
import app.videoexport.VideoRenderer;

import frames.FrameListenerHolder;

import media.decoder.VideoDecoder;

import mediainfo.MediaTrackInfo;

import rife.CallbackAdapter;

import app.player.GlPreviewRenderer;

public final class FrameAvailableDispatcher implements SurfaceTexture.OnFrameAvailableListener {
    // kind 决定 owner 的具体类型
    public final int kind;
    /**
     * A kind and owner type that do not match throw ClassCastException on the first frame, except
     * in the default branch, which catches it.
     */
    public final Object owner;
    public FrameAvailableDispatcher(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // 0 is FrameDecoder, 1 GlPreviewRenderer, 2 VideoDecoder, and any other value BaseDecoder.
        switch (kind) {
            case 0: {
                FrameDecoder decoder = (FrameDecoder) owner;
                FrameDecoder.FrameListener listener = decoder.listener;
                if (listener != null) {
                    // This branch requires the listener to be a CallbackAdapter targeting a
                    // FrameRemoveRenderer, and the texture to be a ManagedSurfaceTexture.
                    long timeUs = decoder.currentTimeUs;
                    ManagedSurfaceTexture texture = (ManagedSurfaceTexture) surfaceTexture;
                    MediaTrackInfo range = decoder.range;
                    int width = range.width;
                    int height = range.height;
                    FrameRemoveRenderer renderer = (FrameRemoveRenderer) ((CallbackAdapter) listener).target;
                    ActionCallback exportCallback = renderer.callback;
                    if (exportCallback != null) {
                        // offsetUs is the frame time relative to the renderer's start, e.g.
                        // 5,000,000 minus startTime 2,000,000 gives 3,000,000.
                        long offsetUs = timeUs - renderer.startTime;
                        GlVideoExporter exporter = (GlVideoExporter) exportCallback.arg1;
                        ExportListener exportListener = (ExportListener) exportCallback.arg2;
                        exporter.executor.execute(new PlayTask(exporter, exportListener, offsetUs, 6));
                    }
                    // The frame task is posted whether or not an export callback is set.
                    renderer.flowThread.postMessage(0, new FrameRemoveTask(renderer, texture, width, height, timeUs));
                }
                return;
            }
            case 1: {
                GlPreviewRenderer yuvDecoder = (GlPreviewRenderer) owner;
                Log.e("stateee", "state 3333");
                // The flag is set before the listener is notified, so a listener that reads
                // frameAvailable sees true.
                yuvDecoder.frameAvailable.set(true);
                FrameListenerHolder holder = yuvDecoder.seeker;
                if (holder != null) {
                    ((player.VideoDecoder) holder.decoder).onFrameAvailable();
                }
                return;
            }
            case 2: {
                VideoDecoder neoDecoder = (VideoDecoder) owner;
                VideoDecoder.Callback callback = neoDecoder.callback;
                if (callback != null) {
                    ((CallbackAdapter) callback).onYuvFrame(neoDecoder.currentTimeUs
                            , (texture.ManagedSurfaceTexture) surfaceTexture
                            , neoDecoder.videoTrack
                            , neoDecoder.trackIndex);
                }
                return;
            }
            default: {
                BaseDecoder baseDecoder = (BaseDecoder) owner;
                // Any Exception, including a failed cast of the listener, is logged and swallowed
                // here.
                try {
                    BaseDecoder.FrameListener listener = baseDecoder.listener;
                    if (listener != null) {
                        DecoderEventListener eventListener = (DecoderEventListener) listener;
                        // 唤醒等待新帧的线程
                        synchronized (eventListener.renderer.bufferLock) {
                            VideoRenderer renderer = eventListener.renderer;
                            // Clearing waitingForFrame under the lock before notifyAll lets a
                            // woken waiter see it as false.
                            renderer.waitingForFrame = false;
                            renderer.bufferLock.notifyAll();
                        }
                    }
                } catch (Exception e) {
                    Log.e("BaseDecoder", "Onframeavailable: ", e);
                }
                return;
            }
        }
    }
}
