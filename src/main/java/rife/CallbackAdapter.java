/*
 * One adapter class stands in for many listener interfaces. The type value chosen at construction
 * decides which branch a callback takes, and target is cast to the class that branch expects. A
 * type that matches no case falls to the default branch, and a mismatched target throws
 * ClassCastException. onRange and onAdClosed ignore type for dispatch: they always cast target the
 * same way.
 */
package rife;

import android.util.Log;

import app.ad.Callback;
import app.adapter.DigitalAdapter;
import app.blur.handlers.BlurActivityCallback;
import app.decode.SingleThreadDecoder;
import app.dialog.DigitalInputDialog;
import app.motionblur.FrameRenderTask;
import app.player.GlPreviewRenderer;
import app.render3.FrameSynchronizer;
import app.video.VideoPlayer;
import com.weltetec.garlator.activity.blur.adavnced.AdvancedBlurEnhanceActivity;
import com.weltetec.garlator.activity.main.TemplatePreviewVideoActivity;
import com.weltetec.garlator.test.rife.RifeTestAdapter;
import com.weltetec.garlator.view.ChooseResolutionSeekBarView;
import com.weltetec.garlator.view.CompatibleResolutionSelectView;
import com.weltetec.garlator.view.ResolutionSelectView;
import frames.FramePipeline;
import gammamath.Strings;
import geometry.GeometryUtil;
import listeners.LongPairCallback;
import media.decoder.VideoDecoder;
import media.worker.FrameQueueWorker;
import interpolation.OfFrameVideoSynchronizer;
import texture.ManagedSurfaceTexture;
import video.decode2.FrameDecoder;
import decoder.YuvDecoder;

public final class CallbackAdapter implements RifeTestAdapter.Listener, DigitalInputDialog.DigitalInputListener,
        ChooseResolutionSeekBarView.ResolutionListener, DigitalAdapter.Listener,
        FrameDecoder.FrameListener, LongPairCallback, FrameQueueWorker.Listener,
        FrameSynchronizer.Listener, VideoDecoder.Callback, OfFrameVideoSynchronizer.Listener, FramePipeline.Listener,
        Callback, TemplatePreviewVideoActivity.PreviewCallback {

    /**
     * This is the selector for the switch in each callback. onAdClosed also passes it to the
     * export start call.
     */
    public final int type;
    public final Object target;

    /**
     * Both branches keep a pair of timestamps. While decoding, markTime follows the frame time. If
     * time goes backwards while lastIndex is 1, the old markTime is saved as endMark. For example,
     * with markTime 5000 and lastIndex 1, a frame at 1000 sets endMark to 5000 and markTime to
     * 1000, and it flags a change. When not decoding, a frame past endMark pulls markTime back to
     * endMark. The rendering itself is posted to the render thread, not done on this callback
     * thread.
     */
    public void onYuvFrame(long timeUs, ManagedSurfaceTexture surfaceTexture, int width, int height) {
        switch (this.type) {
            case 9:
                boolean markChanged = false;

                FrameSynchronizer sync = (FrameSynchronizer) target;

                if (sync.decoding) {
                    if (timeUs < sync.markTime && sync.lastIndex == 1) {
                        sync.endMark = sync.markTime;
                        markChanged = true;
                    }
                    sync.markTime = timeUs;
                } else {
                    if (sync.endMark != -1L && timeUs > sync.endMark) {
                        sync.markTime = sync.endMark;
                        markChanged = true;
                    }
                    sync.endMark = timeUs;
                }

                boolean checkMask = sync.decoding;
                // Case 9 renders at the width and height that the callback reports.
                FrameRenderTask task = new FrameRenderTask(sync, markChanged, checkMask, surfaceTexture, width, height, 1);
                sync.runOnRenderThread(1, task);
                return;

            default:
                boolean markChanged2 = false;

                OfFrameVideoSynchronizer synchronizer = (OfFrameVideoSynchronizer) target;
                Log.e("OfFrameVideoSynchronize", "ttt:getYUVCallback: " + timeUs);
                if (timeUs == 3399966) {
                    Log.e("OfFrameVideoSynchronize", "getYUVCallback: ");
                }
                // Stores the wall-clock time of the latest frame callback on the synchronizer.
                synchronizer.lastCallbackTime = System.currentTimeMillis();


                if (synchronizer.decoding) {
                    if (timeUs < synchronizer.markTime && synchronizer.lastIndex == 1) {
                        synchronizer.endMark = synchronizer.markTime;
                        markChanged2 = true;
                    }
                    synchronizer.markTime = timeUs;
                } else {
                    if (synchronizer.endMark != -1 && timeUs > synchronizer.endMark) {
                        synchronizer.markTime = synchronizer.endMark;
                        markChanged2 = true;
                    }
                    synchronizer.endMark = timeUs;

                }

                if (timeUs == 23800L) {
                    Log.e("OfFrameVideoSynchronize", "getYUVCallback: ");
                }

                // Unlike case 9, this uses the synchronizer's own frame size rather than the
                // callback's width and height, and it builds the task with mode 2.
                FrameRenderTask task2 = new FrameRenderTask(synchronizer, markChanged2, synchronizer.decoding, surfaceTexture,
                        synchronizer.frameWidth, synchronizer.frameHeight, 2);
                synchronizer.runOnRenderThread(1, 1, task2);
                return;
        }
    }

    /**
     * Type 7 forwards to a VideoPlayer, type 8 to a YuvDecoder, and any other type to a
     * SingleThreadDecoder. In each case progress is passed on only when that object has a listener
     * set.
     */
    public void onProgress(long pos, long dur) {

        switch (this.type) {
            case 7:
                VideoPlayer v = (VideoPlayer) target;

                if (v.listener != null) {
                    v.listener.onRange(pos, dur);
                }

                return;
            case 8:

                YuvDecoder yuvDecoder = (YuvDecoder) target;

                if (yuvDecoder.seekListener != null) {

                    yuvDecoder.seekListener.onRange(pos, dur);

                }


                return;
            default:

                SingleThreadDecoder singleThreadDecoder = (SingleThreadDecoder) target;

                if (singleThreadDecoder.seekListener != null) {
                    singleThreadDecoder.seekListener.onRange(pos, dur);
                }

                return;
        }
    }

    @Override
    public void onResolutionChanged(int resolution) {
        // The new resolution is stored first, and then the size estimate and tip are refreshed
        // from the stored value. Type 2 targets ResolutionSelectView, and every other type targets
        // CompatibleResolutionSelectView.
        switch (this.type) {
            case 2:
                ResolutionSelectView resolutionView = (ResolutionSelectView) target;

                resolutionView.resolution = resolution;
                resolutionView.updateEstimatedSize(resolutionView.resolution);
                resolutionView.updateTipVisibility(resolutionView.resolution);
                return;
            default:
                CompatibleResolutionSelectView compatibleView = (CompatibleResolutionSelectView) target;

                compatibleView.resolution = resolution;
                compatibleView.updateEstimatedSize(compatibleView.resolution);
                compatibleView.updateTipVisibility(compatibleView.resolution);
                return;
        }
    }

    @Override
    public void onRange(long pos, long dur) {
        GlPreviewRenderer previewRenderer = (GlPreviewRenderer) target;
        String TAG = previewRenderer.tag;
        StringBuilder builder = new StringBuilder("VPlayerAsyncGLRenderer: ");
        builder.append(previewRenderer.renderedTime);
        builder.append("  ");
        builder.append(pos);
        builder.append("  ");
        Strings.appendLongAndLog(builder, dur, TAG);
        // pos becomes the rendered time and dur the pending target time. The renderer's own fields
        // are updated before any waiting thread is woken.
        previewRenderer.renderedTime = pos;
        previewRenderer.pendingTargetTime = dur;
        // The renderer's frameLock monitor must be held to call notifyAll. Waiters are woken only
        // once the rendered time is close to the requested seek time.
        synchronized (previewRenderer.frameLock) {
            if (GeometryUtil.FloatRange.isClose(previewRenderer.renderedTime, previewRenderer.seekTime)) {
                previewRenderer.frameLock.notifyAll();
            }
        }
    }

    public CallbackAdapter(Object object, int n) {
        this.type = n;
        this.target = object;
    }

    @Override
    public void onAdClosed() {
        BlurActivityCallback callback = (BlurActivityCallback) target;
        AdvancedBlurEnhanceActivity.startExport(callback.activity, this.type);
    }
}
