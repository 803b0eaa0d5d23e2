/*
 * Bundles many small, unrelated jobs behind one Runnable type. The kind value picks a branch, and
 * target and argument are cast to the types that branch expects, so a caller must pair them
 * correctly or the cast throws. Many branches tear down GL, EGL, decoder or audio resources and
 * then signal a CountDownLatch or Semaphore passed as argument, so a waiting thread can continue.
 * Others set state on a player, view or dialog. The longest branch, kind 15, builds a frame
 * decoder, loads key-frame times, seeks to the renderer's start time and decodes frames until its
 * end time.
 */
package app.tasks2;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaExtractor;
import android.opengl.GLES20;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;

import app.task3.ActionRunnable;

import app.ads.banner.BannerAdHandler;

import com.weltetec.garlator.entity.attachment.Audio;
import com.weltetec.garlator.entity.clip.ClipBase;
import com.weltetec.garlator.entity.raltaRio.HECacheVideoClip;
import com.weltetec.garlator.entity.project.ClipAdjustable;
import com.weltetec.garlator.view.SimpleVideoView;
import com.prilaren.libtemplate.bean.res.ModelClipResBean;
import com.prilaren.vavcomposition.audio.AudioMixer;

import worker.DecodeThread;

import rife.CallbackAdapter;

import app.dialog.UnsupportedVideoDialog;

import app.glutil.DecodeCounter;

import app.task2.NamedThreadFactory;

import files.FileUtil;

import render.FrameBufferPool;

import video.decode2.FrameDecoder;
import video.decode2.ManagedSurfaceTexture;

import app.framerender.FrameRemoveRenderer;

import geom.Size;

import app.texture.TextureManager;
import app.texture.VertexData;

import app.player.GlPreviewRenderer;

import app.thread.HandlerWorker;

import app.clip.holder.ImageResHolder;
import app.clip.holder.TextResHolder;

import app.timeline.callback.HandlerHost;

import app.video2.VideoKeyFrameTimes;

import app.tasks.LatchRunnable;

import layer.Container;

import frames.FrameListenerHolder;

import app.thumb.TaskRunner;

import media.MediaMetadata;
import media.MediaType;

import codec.DecoderException;
import codec.MediaExtractorHelper;
import mediainfo.MediaTrackInfo;

import app.holder.BaseModel3DHolder;
import app.holder.ShapeHolder;

import app.player3.PlayerTask;

import preview.PreviewController;

import listeners.LongCallback;

import app.jalrodex.SurveyManager;

import app.ui.SettingView;

import surfacerender.SurfaceRenderer;

import template.player.TemplatePlayer;

import app.garlator.GarlaTorEditor;

import app.video.VideoPlayer;

import app.bramevik.VideoRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public final class TaskRunnable implements Runnable {
    /**
     * The object the selected branch acts on. Its type depends on kind, and for kind 11 it is the
     * temporary thread name.
     */
    public final Object target;
    /**
     * The second input, often a latch, a semaphore or a value to apply. Kinds 4, 11, 12 and 23
     * accept null here, while other branches dereference it directly.
     */
    public final Object argument;
    /**
     * Selects the branch. Values 0 to 28 each have their own case, and every other value falls to
     * the default teardown of the preview2 controller.
     */
    public final int kind;

    public TaskRunnable(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                RaltaRioPreviewPlayer player = (RaltaRioPreviewPlayer) target;
                HECacheVideoClip clip = (HECacheVideoClip) argument;
                {
                    // The cached clip and its view are removed only when the clip was still in
                    // cacheClipList, so a repeated request for the same clip does nothing.
                    TimelineSyncer eng2 = player.engine2;
                    if (eng2.cacheClipList.remove(clip)) {
                        Container vc = (Container) eng2.cacheClipViews.get(clip.id);
                        eng2.cacheClipViews.remove(clip.id);
                        // The index is taken before detach so that the renaming loop can start
                        // where the removed view sat.
                        int index = eng2.rootNode.indexOfChild(vc);
                        vc.detach();
                        --eng2.cacheClipCounter;
                        // Each later child is renamed using its offset from clipCounter; for
                        // example, index 5 with clipCounter 3 gives a name built from 2. The loop
                        // stops at the already decremented cacheClipCounter.
                        for (int i = index; i < eng2.cacheClipCounter; ++i) {
                            eng2.rootNode.getChildAt(i).setName("Catt-" + (i - eng2.clipCounter) + "th");
                        }
                    }
                    return;
                }
            case 1:
                player = (RaltaRioPreviewPlayer) target;
                Audio audio = (Audio) argument;
                // Clearing first leaves exactly this one audio in the player.
                player.audioPlayer.clear();
                player.audioPlayer.addAudios(Collections.singletonList(audio));
                return;
            case 2:
                GarlaTorEditor editor = (GarlaTorEditor) target;
                audio = (Audio) argument;
                // The same single-audio replacement as kind 1, applied to the editor's mixer
                // instead of the preview player.
                editor.audioMixer.clear();
                editor.audioMixer.addAudios(Collections.singletonList(audio));
                return;
            case 3:
                editor = (GarlaTorEditor) target;
                // The clip is taken out of both the project's clip list and the mixer.
                ClipBase removedClip = (ClipBase) argument;
                ((ClipAdjustable) editor.audioMixer.project).getClips().remove(removedClip);
                editor.audioMixer.removeClip(removedClip);
                return;
            case 4:
                TemplatePlayer playerx = (TemplatePlayer) target;
                AudioMixer mixer = (AudioMixer) argument;
                {
                    // The release runs under audioLock, so it cannot overlap other code holding
                    // the same lock. A null mixer just takes and drops the lock.
                    synchronized (playerx.audioLock) {
                        if (mixer != null) {
                            mixer.release();
                        }

                    }
                    return;
                }
            case 5:
                playerx = (TemplatePlayer) target;
                CountDownLatch prevEglContextDestroyLatch = (CountDownLatch) argument;
                // The context is unbound first, then its surface and finally the context itself
                // are released. Both fields are nulled so that later null checks see them as gone.
                if (playerx.previewEglContext != null) {
                    playerx.previewEglContext.makeNothingCurrent();
                    if (playerx.previewEglSurface != null) {
                        playerx.previewEglContext.releaseSurface(playerx.previewEglSurface);
                        playerx.previewEglSurface = null;
                    }
                    playerx.previewEglContext.release();
                    playerx.previewEglContext = null;
                }

                // countDownSafely is reached whether or not a context existed, so a waiter is
                // signalled in both cases.
                playerx.countDownSafely(prevEglContextDestroyLatch);
                return;
            case 6:
                playerx = (TemplatePlayer) target;
                Bitmap[] bitmaps = (Bitmap[]) argument;

                // A fresh frame is drawn only when the player is ready. Otherwise glReadPixels
                // below reads whatever the current framebuffer already holds.
                if (playerx.isReady()) {
                    if (playerx.decodeThread != null) {
                        // Pending decode-thread messages with this what value are dropped before
                        // the synchronous draw.
                        playerx.decodeThread.removeMessages(101);
                    }
                    // A result of -1 from drawFrame skips drawing to the view.
                    int frameTexture = playerx.timeline.drawFrame(0L, true);
                    if (frameTexture != -1 && playerx.frameRenderer != null) {
                        GLES20.glViewport(0, 0, playerx.viewWidth, playerx.viewHeight);
                        playerx.frameRenderer.draw(frameTexture);
                    }
                }

                // glFinish waits for all queued GL commands, so glReadPixels sees the completed
                // frame.
                GLES20.glFinish();
                int wd = playerx.viewWidth;
                int htt = playerx.viewHeight;
                float[] texMtx = VertexData.IDENTITY_MATRIX;
                Bitmap resultBitmap = null;
                Bitmap.Config config = Bitmap.Config.ARGB_8888;
                // Four bytes per pixel for RGBA; a 1080 by 1920 view needs 8,294,400 bytes.
                ByteBuffer buf = ByteBuffer.allocateDirect(wd * htt * 4).order(ByteOrder.nativeOrder());
                if (config.equals(Bitmap.Config.ARGB_8888)) {
                    GLES20.glReadPixels(0, 0, wd, htt, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
                } else {
                    GLES20.glReadPixels(0, 0, wd, htt, GLES20.GL_RGB565, GLES20.GL_UNSIGNED_BYTE, buf);
                }
                // A failure while building the bitmap is only logged. resultBitmap stays null and
                // bitmaps[0] is left untouched.
                try {
                    Bitmap created = Bitmap.createBitmap(wd, htt, config);
                    created.copyPixelsFromBuffer(buf);
                    resultBitmap = created;
                } catch (Exception ex) {
                    Log.e("GlUtilsLog", "readPixelsFromFrameBuffer: ", ex);
                }

                if (resultBitmap != null) {
                    // Scaling by 0.5 and -0.5 about the view centre halves both dimensions and
                    // flips the rows, since glReadPixels fills the buffer from the bottom row up.
                    // A 1080 by 1920 view yields a 540 by 960 bitmap.
                    Matrix matrix55555 = new Matrix();
                    matrix55555.postScale(0.5f, -0.5f, playerx.viewWidth / 2.0f, playerx.viewHeight / 2.0f);
                    // The caller receives the snapshot through the first array slot, and the
                    // full-size intermediate is recycled right after.
                    bitmaps[0] = Bitmap.createBitmap(resultBitmap, 0, 0, playerx.viewWidth, playerx.viewHeight, matrix55555, false);
                    resultBitmap.recycle();
                }
                return;
            case 7:
                final TemplatePlayer.TemplateSurfaceCallback _this = (TemplatePlayer.TemplateSurfaceCallback) target;
                SurfaceHolder holder = (SurfaceHolder) argument;
                _this.player.surface = holder.getSurface();
                // If creating or binding the window surface fails, the view size is reset to zero
                // and both surface fields to null, leaving the player with no usable display.
                try {
                    _this.player.displaySurface = _this.player.mainEglContext.createWindowSurface(_this.player.surface);
                    _this.player.mainEglContext.makeCurrent(_this.player.displaySurface);
                } catch (Exception e) {
                    Log.e("TemplatePlayer", "surfaceCreated: ", e);
                    _this.player.viewHeight = 0;
                    _this.player.viewWidth = 0;
                    _this.player.surface = null;
                    _this.player.displaySurface = null;
                }
                return;
            case 8:
                // Release work for image holders is done by ImageResHolder itself with the same
                // host.
                ImageResHolder.releaseResources((ImageResHolder) target, (HandlerHost) argument);
                return;
            case 9:
                TextResHolder holderx = (TextResHolder) target;
                HandlerHost frameSource = (HandlerHost) argument;
                // Each resource is released only if present, and its field is then nulled, so a
                // second run does nothing.
                if (holderx.textLayer != null) {
                    holderx.textLayer.release();
                    holderx.textLayer = null;
                }
                // The framebuffer goes back to the pool obtained from the host's frame source. The
                // cast requires that source to be a FrameBufferPool.
                if (holderx.frameBuffer != null) {
                    ((FrameBufferPool) frameSource.getFrameSource()).recycle(holderx.frameBuffer);
                    holderx.frameBuffer = null;
                }
                return;
            case 10:
                app.preview.PreviewController previewController = (app.preview.PreviewController) target;
                CountDownLatch[] latches = (CountDownLatch[]) argument;
                // The finally block counts down the first latch even if a release throws, so a
                // thread awaiting teardown is not left blocked. A null slot is skipped.
                try {
                    previewController.decoderHost.release();
                    FrameBufferPool frameBufferPool = previewController.framePool;
                    if (frameBufferPool != null) {
                        frameBufferPool.release();
                        previewController.framePool = null;
                    }
                } finally {
                    if (latches[0] != null) {
                        latches[0].countDown();
                    }
                }
                return;
            case 11:
                String threadName = (String) target;
                Runnable task = (Runnable) argument;
                {
                    // The current name is saved and restored in finally, so the thread gets its
                    // old name back even if the task throws. A null task only renames the thread
                    // briefly.
                    String oldName = Thread.currentThread().getName();
                    Thread.currentThread().setName(threadName);
                    try {
                        if (task != null) {
                            task.run();
                        }
                    } finally {
                        Thread.currentThread().setName(oldName);
                    }
                    return;
                }
            case 12:
                int flag = SettingView.defaultFlag;
                final SettingView settingView = (SettingView) target;
                Runnable onFinished = (Runnable) argument;
                // The optional callback runs first, then the view refreshes user info on the same
                // thread.
                if (onFinished != null) {
                    onFinished.run();
                }

                settingView.refreshUserInfo();
                return;
            case 13:
                final SimpleVideoView view = (SimpleVideoView) target;
                String path = (String) argument;
                // Metadata is read from the path. Only a valid result posts PlayerTask kind 15
                // with this view, and an invalid one is logged with its path and dimensions.
                view.mediaInfo = MediaMetadata.create(MediaType.VIDEO, path, path);
                if (view.mediaInfo.isValid()) {
                    TaskRunner.post(new PlayerTask(view, 15));
                } else
                    Log.e("SimpleVideoView", "asynSetVideoPath: " + view.mediaInfo.filePath + "  " + view.mediaInfo.width + "  " + view.mediaInfo.height);
                return;
            case 14:
                UnsupportedVideoDialog videoDialog = (UnsupportedVideoDialog) target;
                String mediaPath = (String) argument;
                videoDialog.videoView.setVideoPath(mediaPath);
                return;
            case 15:
                FrameRemoveRenderer renderer = (FrameRemoveRenderer) target;
                CountDownLatch countDownLatch = (CountDownLatch) argument;
                {
                    // Without a decode EGL context and surface the branch returns at once, and
                    // countDownLatch is not counted down on this path.
                    if (renderer.decodeContext == null || renderer.decodeSurface == null) {
                        return;
                    }
                    // The decode context is bound on this thread before the texture and decoder
                    // objects are created.
                    renderer.decodeContext.makeCurrent(renderer.decodeSurface);
                    FrameDecoder decoder = new FrameDecoder();
                    renderer.videoTexture = decoder;
                    int externTexture = DecodeCounter.generateTexture();
                    // Frame-available callbacks are delivered through this worker's handler.
                    decoder.thread = new HandlerWorker("Decode Callback");
                    CountDownLatch threadLatch = new CountDownLatch(1);
                    // This thread waits on threadLatch, which is given to the LatchRunnable posted
                    // to the worker, before using the worker's handler. An interrupt is only
                    // logged and setup continues.
                    decoder.thread.postMessage(0, new LatchRunnable(threadLatch, 3));
                    try {
                        threadLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    (decoder.surfaceTexture = new ManagedSurfaceTexture(externTexture))
                            .setOnFrameAvailableListener(decoder.frameAvailableListener, decoder.thread.handler);
                    // The decoder's output Surface wraps the SurfaceTexture, so decoded frames go
                    // to the texture created above.
                    decoder.surface = new Surface(decoder.surfaceTexture);

                    FrameDecoder videoTexture = renderer.videoTexture;
                    String videoPath = renderer.label;
                    MediaExtractor extractor = videoTexture.extractor = new MediaExtractor();
                    // The prepare block sets up the extractor and codec. A DecoderException
                    // releases the decoder and jumps past key-frame loading without setting
                    // prepared.
                    prepare: {
                        try {
                            MediaTrackInfo trackInfo = MediaExtractorHelper.prepare(extractor, videoPath, videoTexture.surface);
                            videoTexture.range = trackInfo;
                            videoTexture.codec = trackInfo.codec;
                            videoTexture.bufferInfo = trackInfo.bufferInfo;
                            videoTexture.startCodec();
                        } catch (DecoderException e) {
                            e.printStackTrace();
                            videoTexture.release();
                            break prepare;
                        }
                        if (videoTexture.syncTimes.isEmpty()) {
                            // Use cached key frame times, or request them and wait until they arrive
                            ArrayList keyFrameTimes = videoTexture.syncTimes;
                            VideoKeyFrameTimes keyFrames = VideoKeyFrameTimes.INSTANCE;
                            String keyPath = videoPath;
                            ArrayList list;
                            // An empty path yields an empty list without touching the cache.
                            if (TextUtils.isEmpty(keyPath)) {
                                list = new ArrayList<>();
                            } else if (keyFrames.keyFrameCache.containsKey(keyPath)) {
                                Log.e("VideoKeyFrameTimesManag", "waitFor: retrieve success");
                                // A cache hit returns the cached list itself, while the waiting
                                // path below returns a clone.
                                list = keyFrames.keyFrameCache.get(keyPath);
                            } else {
                                // A request is queued only if the path appears in none of the
                                // queue, the pending sets or the cache, so duplicate requests for
                                // the same path are not added.
                                if (!keyFrames.requestQueue.contains(keyPath) && !keyFrames.pendingPaths.contains(keyPath)
                                        && !keyFrames.pendingUris.contains(keyPath) && !keyFrames.keyFrameCache.containsKey(keyPath)) {
                                    Log.e("VideoKeyFrameTimesManag", "waitFor: " + keyPath + " not found, post retrieve");
                                    if (!TextUtils.isEmpty(keyPath) && !keyFrames.keyFrameCache.containsKey(keyPath)) {
                                        // The retrieval worker is launched on a single-thread
                                        // executor when workerStarted is false. The path is added
                                        // to the queue afterwards.
                                        if (!keyFrames.workerStarted) {
                                            Executors.newSingleThreadExecutor(NamedThreadFactory.keyFrameFactoryB)
                                                    .execute(new PlayerTask(keyFrames, 21));
                                        }
                                        keyFrames.requestQueue.add(keyPath);
                                    }
                                }
                                // Waits in steps of at most 300 ms, rechecking after each wake-up,
                                // until the path shows up in pendingUris or in the cache. There is
                                // no overall timeout, and an interrupt is logged before the wait
                                // resumes.
                                synchronized (keyFrames.lock) {
                                    while (!keyFrames.pendingUris.contains(keyPath) && !keyFrames.keyFrameCache.containsKey(keyPath)) {
                                        try {
                                            Log.e("VideoKeyFrameTimesManag", "waitFor: wating");
                                            keyFrames.lock.wait(300L, 0);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Presence in pendingUris counts as failure and gives an empty
                                    // list, even when the cache also holds the path.
                                    if (!keyFrames.pendingUris.contains(keyPath) && keyFrames.keyFrameCache.containsKey(keyPath)) {
                                        Log.e("VideoKeyFrameTimesManag", "waitFor: retrieve success");
                                        list = (ArrayList) keyFrames.keyFrameCache.get(keyPath).clone();
                                    } else {
                                        Log.e("VideoKeyFrameTimesManag", "waitFor: retrieve fail ");
                                        list = new ArrayList<>();
                                    }
                                }
                            }
                            // syncTimes was empty on entry, so after this call it holds exactly
                            // the retrieved times.
                            keyFrameTimes.addAll(list);
                            if (!videoTexture.syncTimes.isEmpty()) {
                                videoTexture.syncTimes.get(0).longValue();
                                // The first two key-frame times become the lower and upper bound.
                                // For times 0, 2,000,000 and 4,000,000 that gives 0 and 2,000,000,
                                // and a single time leaves upperBound at -1.
                                videoTexture.lowerBound = videoTexture.syncTimes.get(0);
                                if (videoTexture.syncTimes.size() > 1) {
                                    videoTexture.upperBound = videoTexture.syncTimes.get(1);
                                } else {
                                    videoTexture.upperBound = -1L;
                                }
                            }
                        }
                        // prepared is set only when extractor and codec setup succeeded, including
                        // the case where key-frame times were already present.
                        videoTexture.prepared = true;
                    }
                    // A CallbackAdapter of kind 5 on this renderer becomes the decoder's listener,
                    // whether or not preparation succeeded.
                    renderer.videoTexture.listener = new CallbackAdapter(renderer, 5);

                    // Counting down here lets the waiting thread continue before seeking and
                    // decoding begin, and this also happens after a failed prepare.
                    countDownLatch.countDown();
                    long start = renderer.startTime;
                    final long end = renderer.endTime;
                    // A start time of 0 skips seeking, so decoding begins from the stream's
                    // current position.
                    if (start != 0L) {
                        FrameDecoder seekDecoder = renderer.videoTexture;
                        MediaExtractor seekExtractor = seekDecoder.extractor;
                        if (seekExtractor != null) {
                            // Seeking to the previous sync sample is tried first. The key-frame
                            // list is consulted only when the extractor still lands after start.
                            seekExtractor.seekTo(start, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                            if (seekDecoder.extractor.getSampleTime() > start) {
                                // Seek back to the last key frame at or before the start time
                                long keyFrame;
                                // Picks the last key frame not after start. With times 0,
                                // 2,000,000 and 4,000,000 and a start of 3,000,000, index 1
                                // matches and 2,000,000 is used; a start past every pair uses the
                                // last time. A single time is used only when start exceeds it,
                                // otherwise 0, and an empty list gives 0.
                                findKeyFrame: {
                                    if (seekDecoder.syncTimes.size() != 0) {
                                        if (seekDecoder.syncTimes.size() != 1) {
                                            for (int i = 0; i < seekDecoder.syncTimes.size() - 1; i++) {
                                                if (seekDecoder.syncTimes.get(i) <= start
                                                        && seekDecoder.syncTimes.get(i + 1) > start) {
                                                    keyFrame = seekDecoder.syncTimes.get(i);
                                                    break findKeyFrame;
                                                }
                                            }
                                            keyFrame = seekDecoder.syncTimes.get(seekDecoder.syncTimes.size() - 1);
                                        } else if (start > seekDecoder.syncTimes.get(0)) {
                                            keyFrame = seekDecoder.syncTimes.get(0);
                                        } else {
                                            keyFrame = 0L;
                                        }
                                    } else {
                                        keyFrame = 0L;
                                    }
                                }
                                seekDecoder.extractor.seekTo(keyFrame, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                            }
                            Log.e("YUVDecoder", "ppppp:extractor seekFile: " + start + "  " + seekDecoder.extractor.getSampleTime() + "  " + seekDecoder.upperBound);
                        }
                        // The codec is flushed only after a successful prepare, dropping buffers
                        // queued before the seek. A flush failure is logged and decoding
                        // continues.
                        if (seekDecoder.codec != null && seekDecoder.prepared) {
                            try {
                                seekDecoder.codec.flush();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // endOfStream is cleared so that an earlier end does not stop the seek
                        // loop immediately.
                        seekDecoder.endOfStream = false;
                        int seekState;
                        // Decodes up to start until decodeUntil returns 3, the renderer stops
                        // being ready, or the stream ends. An exception counts as state 4 and
                        // ends the loop.
                        do {
                            if (!renderer.isReady()) {
                                break;
                            }
                            FrameDecoder current = renderer.videoTexture;
                            if (current.endOfStream) {
                                break;
                            }
                            try {
                                seekState = current.decodeUntil(start);
                            } catch (Exception e) {
                                Log.e("VDFrameRemoveRender", "startDecode: ", e);
                                seekState = 4;
                                break;
                            }
                        } while (seekState != 3);
                    }
                    // Decodes one frame per pass until the renderer stops being ready, the stream
                    // ends or currentTimeUs passes end. A time exactly equal to end still decodes
                    // another frame.
                    while (renderer.isReady() &&
                            !renderer.videoTexture.endOfStream &&
                            !(renderer.videoTexture.currentTimeUs > end)) {


                        int decodeState;
                        try {
                            // One decodeLock permit is taken per frame. An interrupt is only
                            // logged and decoding goes on.
                            renderer.decodeLock.acquire(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        try {
                            decodeState = renderer.videoTexture.decodeNextFrame();
                        } catch (Exception e) {
                            // An exception ends the loop, as in the seek loop above.
                            Log.e("VDFrameRemoveRender", "startDecode: ", e);
                            renderer.decodeLock.release(1);
                            break;
                        }
                        Log.e("VDFrameRemoveRender", "startDecode: " + decodeState + "  " + renderer.videoTexture.currentTimeUs + "  " + end + "  " + renderer.videoTexture.range.durationUs);
                        // For state 3 the permit is kept, so the next acquire blocks until another
                        // thread releases decodeLock. Any other state gives the permit back at
                        // once.
                        if (decodeState != 3) {
                            renderer.decodeLock.release(1);
                        }
                    }

                    long lastTimestamp =  renderer.videoTexture.currentTimeUs;
                    // While still ready, this thread takes a renderLock permit, publishes
                    // lastTimestamp and opens frameLatch. The break leaves the switch and the
                    // branch returns.
                    if (renderer.isReady()) {
                        try {
                            renderer.renderLock.acquire(1);
                        } catch (InterruptedException ie) {
                            ie.printStackTrace();
                        }
                        renderer.lastTimestamp = lastTimestamp;
                        renderer.frameLatch.countDown();
                        break;
                    }
                }
                return;
            case 16:
                BannerAdHandler adHandler = (BannerAdHandler) target;
                View adLayout = (View) argument;
                // The banner is added only while the activity is neither finishing nor destroyed,
                // and only if the container exists and does not already hold it, so repeated calls
                // do not add it twice.
                if (!adHandler.activity.isFinishing() && !adHandler.activity.isDestroyed()) {
                    Log.e("BannerAdHandler", "onFinish: step 2 " + adHandler.activity.toString());
                    if (adHandler.container != null && adHandler.container.indexOfChild(adLayout) < 0) {
                        adHandler.container.addView(adLayout);
                        // After addView the layout params are cast to RelativeLayout.LayoutParams
                        // and pinned to the bottom centre. The cast requires the container to
                        // supply that type.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adLayout.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        adLayout.setLayoutParams(layoutParams);
                    } else {
                        Log.e("BannerAdHandler", "adLayout is null ? ?? "
                                + (adHandler.container == null ? "null" : adHandler.container.indexOfChild(adLayout)));
                    }
                }
                return;
            case 17:
                GlPreviewRenderer tmp3 = (GlPreviewRenderer) target;
                CountDownLatch latch3 = (CountDownLatch) argument;
                {
                    // The seeker is released and cleared before the latch is counted down. A
                    // missing seeker still counts the latch down.
                    FrameListenerHolder seeker = tmp3.seeker;
                    if (seeker != null) {
                        seeker.release();
                        tmp3.seeker = null;
                    }

                    latch3.countDown();
                    return;
                }
            case 18:
                GlPreviewRenderer tmp2 = (GlPreviewRenderer) target;
                Size sz = (Size) argument;
                {
                    FrameListenerHolder seeker = tmp2.seeker;
                    // A resize is skipped when no seeker exists. The cast requires its renderer to
                    // be a SurfaceRenderer.
                    if (seeker != null) {
                        ((SurfaceRenderer) seeker.renderer).setSize(sz.width, sz.height);
                    }
                    return;
                }
            case 19:
                PreviewController player2 = (PreviewController) target;
                CountDownLatch[] latches2 = (CountDownLatch[]) argument;
                {
                    // The same release-then-count-down pattern as kind 10, applied to videoSource
                    // and sourceCache.
                    try {
                        player2.videoSource.release();
                        if (player2.sourceCache != null) {
                            player2.sourceCache.release();
                            player2.sourceCache = null;
                        }
                    } finally {
                        if (latches2[0] != null) {
                            latches2[0].countDown();
                        }
                    }
                    return;
                }
            case 20:
                BaseModel3DHolder baseModel3DHolder = (BaseModel3DHolder) target;
                Semaphore semaphorex = (Semaphore) argument;
                // The holder's clipBean must be a ModelClipResBean, or the cast throws before
                // initModel runs.
                ModelClipResBean modelClipResBean = (ModelClipResBean) baseModel3DHolder.clipBean;

                baseModel3DHolder.initModel(modelClipResBean);
                // The permit is released only after initModel returns.
                semaphorex.release();
                return;
            case 21:
                ShapeHolder shapeHolder = (ShapeHolder) target;
                Semaphore semaphore2 = (Semaphore) argument;

                // A null bitmap releases the permit at once. Otherwise the permit is left to the
                // runnables posted to the decode thread.
                Bitmap bitmap = shapeHolder.renderBitmap();
                if (bitmap == null) {
                    semaphore2.release();

                } else {
                    // Two runnables go to the decode thread: an ActionRunnable of kind 23 with the
                    // holder, bitmap and semaphore, and TaskRunnable kind 22, which recycles the
                    // bitmap and releases the semaphore.
                    TextureManager.InstanceHolder.instance.postToDecodeThread(new ActionRunnable(shapeHolder, bitmap, semaphore2, 23), new TaskRunnable(bitmap, semaphore2, 22));
                }
                return;
            case 22:
                Bitmap tmp = (Bitmap) target;
                Semaphore sem = (Semaphore) argument;
                // The bitmap is recycled before the permit is released.
                tmp.recycle();
                sem.release();
                return;
            case 23:
                TextureManager textureManager = (TextureManager) target;
                CountDownLatch latch = (CountDownLatch) argument;

                // Texture ids are deleted while holding the map's lock, so no other thread holding
                // that lock changes the map during the loop. Null and -1 entries are skipped.
                synchronized (textureManager.textureIds) {
                    // One reusable one-element array feeds each glDeleteTextures call.
                    int ii[] = new int[1];
                    for (Map.Entry<?, Integer> entry : textureManager.textureIds.entrySet()) {
                        Integer texture = entry.getValue();
                        if (texture != null && texture != -1) {
                            ii[0] = texture;
                            GLES20.glDeleteTextures(1, ii, 0);
                        }
                    }
                    textureManager.textureIds.clear();
                }

                if (textureManager.options != null) {
                    // A failure to unbind is only logged, so the surface and context are still
                    // released.
                    try {
                        textureManager.options.makeNothingCurrent();
                    } catch (RuntimeException ex) {
                        ex.printStackTrace();
                    }

                    if (textureManager.eglSurface != null) {
                        textureManager.options.releaseSurface(textureManager.eglSurface);
                        textureManager.eglSurface = null;
                    }
                    textureManager.options.release();
                    textureManager.options = null;
                }
                // latch may be null, in which case no one is signalled.
                if (latch != null) {
                    latch.countDown();
                }
                return;
            case 24:
                DecodeThread decodeThread = (DecodeThread) target;
                Runnable runnable = (Runnable) argument;

                // Passing null removes every pending callback and message, so only the runnable
                // sent below stays queued.
                decodeThread.handler.removeCallbacksAndMessages(null);
                // The runnable travels as the obj of a message whose what is 0, to be handled by
                // the thread's handler.
                Message msg = decodeThread.handler.obtainMessage(0);
                msg.obj = runnable;
                decodeThread.handler.sendMessage(msg);
                return;
            case 25:
                SurveyManager tmp4 = (SurveyManager) target;
                String jsonStr = (String) argument;
                {
                    // 本地存储更新
                    FileUtil.writeString(jsonStr, tmp4.getSurveyFilePath());
                    // After the JSON is written, the name from fetchSurveyFileName is saved under
                    // localJsonVersion. apply writes the preference asynchronously.
                    String fileName = tmp4.fetchSurveyFileName();
                    tmp4.prefs.edit().putString("localJsonVersion", fileName).apply();
                    return;
                }
            case 26:
                VideoRenderer videoRenderer11 = (VideoRenderer) target;
                LongCallback callback = (LongCallback) argument;
                // The callback is attached only when the wrapped player is a VideoPlayer; for
                // other players it is dropped.
                if (videoRenderer11.mediaPlayer != null && videoRenderer11.mediaPlayer.player instanceof VideoPlayer) {
                    VideoPlayer videoPlayer = (VideoPlayer) videoRenderer11.mediaPlayer.player;
                    videoPlayer.decoder.progressCallback = callback;
                }
                return;
            case 27:
                VideoRenderer videoRenderer2 = (VideoRenderer) target;
                {
                    // Resizing passes the metadata's rotDegree along with width and height, and it
                    // applies only to a VideoPlayer.
                    if (videoRenderer2.mediaPlayer != null && videoRenderer2.mediaPlayer.player instanceof VideoPlayer) {
                        Size size2 = (Size) argument;
                        ((VideoPlayer) videoRenderer2.mediaPlayer.player).setSize(size2.width, size2.height, videoRenderer2.metadata.rotDegree);
                    }
                    return;
                }
            case 28:
                VideoRenderer videoRenderer3 = (VideoRenderer) target;
                CountDownLatch latch2 = (CountDownLatch) argument;
                {
                    // latch2 is counted down in finally, so a waiter is released even if release
                    // throws, including when surfaceTexture is already null.
                    try {
                        Log.e("surfaceTexture", "surfaceTexture release");
                        videoRenderer3.surfaceTexture.release();
                        videoRenderer3.surfaceTexture = null;
                    } finally {
                        latch2.countDown();
                    }
                    return;
                }
            default:
                preview2.PreviewController vvController = (preview2.PreviewController) target;
                CountDownLatch[] vvlatches = (CountDownLatch[]) argument;
                {
                    // The same release-then-count-down pattern as kind 10, applied to frameSink
                    // and videoCache.
                    try {
                        vvController.frameSink.release();
                        if (vvController.videoCache != null) {
                            vvController.videoCache.release();
                            vvController.videoCache = null;
                        }
                    } finally {
                        if (vvlatches[0] != null) {
                            vvlatches[0].countDown();
                        }
                    }


                    return;
                }
        }
    }

}
