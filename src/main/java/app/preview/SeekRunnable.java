/*
 * Runs a seek as a Runnable against one of four targets picked by mode. For a preview controller
 * it draws the frame at the time into the preview surface, and for a timeline it scrolls to that
 * time's pixel. For either frame synchronizer it moves decoding to the time, blocks this thread on
 * a semaphore until two permits are free again, then posts a follow-up task to the render thread.
 * Both synchronizer paths keep a cached markTime to endMark range, plus a lastIndex that records
 * whether the interpolating or the normal path filled it.
 */
package app.preview;

import android.util.Log;

import com.weltetec.garlator.view.timelineview.TimeLineView;
import com.weltetec.garlator.view.timelineview.TimelineScrollView;

import app.norvorix.export.ExportProgressTask;
import app.render3.FrameSynchronizer;
import app.task3.DispatchTask;
import app.garlator.callbacks.PlayerTaskRunnable;
import blur.FrameInterpolateTask;
import gammamath.Strings;
import interpolation.OfFrameVideoSynchronizer;
import interpolation.OfFrameVideoSynchronizer.SyncTask;

import java.util.Objects;

// Seeks a preview controller, a timeline or a frame synchronizer, depending on mode.
public final class SeekRunnable implements Runnable {
    /**
     * Mode picks the target type: 0 is PreviewController, 1 is TimeLineView, 2 is
     * FrameSynchronizer and anything else is OfFrameVideoSynchronizer. The target must match, or
     * the cast fails.
     */
    public final int mode;
    public final Object target;
    public final long time;
    /**
     * For the timeline the flag requests a relayout; for the synchronizers it selects between seek
     * branches in run.
     */
    public final boolean flag;

    public SeekRunnable(final Object target, final long time, final boolean flag, final int mode) {
        this.mode = mode;
        this.target = target;
        this.time = time;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                final PreviewController previewController = (PreviewController) this.target;
                // The render is skipped while the preview surface, its EGL surface or the input
                // buffer is missing.
                if (previewController.surface == null || previewController.eglPreviewSurface == null || previewController.previewInput == null) {
                    break;
                }
                try {
                    // The preview EGL surface is made current before initGL so GL setup and
                    // drawing target it, and the input is resized to the controller's current
                    // width and height before the frame is drawn.
                    previewController.glDisplay.makeCurrent(previewController.eglPreviewSurface);
                    previewController.initGL();
                    previewController.previewInput.resize(previewController.width, previewController.height);
                    previewController.decoderHost.render(previewController.previewInput, this.time, false);
                }
                catch (Throwable t) {
                    // On failure the main EGL surface is made current again; if that also fails,
                    // it is only logged.
                    Log.e("PreviewController", "requestRenderToPreview: ", t);
                    try {
                        previewController.glDisplay.makeCurrent(previewController.eglSurface);
                    }
                    catch (Throwable t2) {
                        Log.e("PreviewController", "requestRenderToPreview: ", t2);
                    }
                    break;
                }
                break;
            case 1:
                final TimeLineView timeLineView = (TimeLineView) this.target;
                final long scrollTime = this.time;
                final boolean relayout = this.flag;
                // The timeline's scale maps the time to an x offset, and the current vertical
                // scroll is kept.
                final int x = timeLineView.scale.timeToPixel(scrollTime);
                final TimelineScrollView scrollView = timeLineView.scrollView;
                scrollView.scrollTo(x, scrollView.getScrollY());
                if (relayout) {
                    timeLineView.refreshLayout();
                    break;
                }
                break;
            case 2:
                final FrameSynchronizer frameSynchronizer = (FrameSynchronizer) this.target;
                final long param_time = this.time;
                final boolean param_flag = this.flag;
                Objects.requireNonNull(frameSynchronizer);
                Log.e("OfFrameVideoSynchronize", "seek ddddd: " + param_time + "  " + param_flag + "  " + frameSynchronizer.tag);
                // Without the flag, baseTime is updated first, and a seek to the time already
                // shown only posts PlayerTaskRunnable mode 9 and skips decoding.
                if (!param_flag) {
                    frameSynchronizer.baseTime = param_time;
                    if (param_time == frameSynchronizer.lastTime) {
                        frameSynchronizer.runOnRenderThread(1, new PlayerTaskRunnable(frameSynchronizer, param_time, 9));
                        break;
                    }
                }
                // lastIndex records which path last filled markTime and endMark. Switching between
                // the pending-seek path and the normal path clears both to -1, so the other path's
                // range is not reused.
                final int renderPost = frameSynchronizer.seekPending ? 1 : 0;
                if (frameSynchronizer.lastIndex != renderPost) {
                    frameSynchronizer.lastIndex = renderPost;
                    frameSynchronizer.markTime = -1L;
                    frameSynchronizer.endMark = -1L;
                }
                if (frameSynchronizer.seekPending) {
                    frameSynchronizer.baseTime = param_time;
                    frameSynchronizer.lastTime = param_time;
                    // A time inside the cached range needs no decoding, so the progress task is
                    // posted at once with that range.
                    if (param_time >= frameSynchronizer.markTime && param_time <= frameSynchronizer.endMark) {
                        final long markTime = frameSynchronizer.markTime;
                        final long endMark = frameSynchronizer.endMark;
                        frameSynchronizer.runOnRenderThread(1, new ExportProgressTask(frameSynchronizer, markTime, endMark, param_time, 4));
                        break;
                    }
                    System.currentTimeMillis();
                    try {
                        // Two permits are taken before decoding. Every branch below releases one
                        // permit here for each of the two decode calls it skips, so permits
                        // released plus decode calls made always come to two.
                        frameSynchronizer.permits.acquire(2);
                    }
                    catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    // With no cached range, decoding runs on both sides of the time.
                    if (frameSynchronizer.markTime == -1L && frameSynchronizer.endMark == -1L) {
                        frameSynchronizer.decodeTimePre(param_time);
                        frameSynchronizer.decodeTimePost(param_time);
                    }
                    else if (param_time < frameSynchronizer.markTime) {
                        // More than one frame before markTime counts as far. With markTime 1000000
                        // and 33333-microsecond frames the limit is 966667, so 900000 decodes both
                        // sides while 980000 decodes only before.
                        final boolean farBehind = param_time < frameSynchronizer.markTime - frameSynchronizer.source.frameDurationUs;
                        if (!farBehind) {
                            frameSynchronizer.permits.release(1);
                        }
                        frameSynchronizer.decodeTimePre(param_time);
                        if (farBehind) {
                            frameSynchronizer.decodeTimePost(param_time);
                        }
                    }
                    else if (param_time > frameSynchronizer.endMark) {
                        // The mirror case past endMark: more than one frame beyond it decodes both
                        // sides, otherwise only after.
                        if (param_time > frameSynchronizer.endMark + frameSynchronizer.source.frameDurationUs) {
                            frameSynchronizer.decodeTimePre(param_time);
                        }
                        else {
                            frameSynchronizer.permits.release(1);
                        }
                        frameSynchronizer.decodeTimePost(param_time);
                    }
                    else {
                        frameSynchronizer.permits.release(2);
                    }
                    try {
                        // Taking and returning two permits blocks this thread until two are
                        // available; the range is read only after that wait.
                        frameSynchronizer.permits.acquire(2);
                    }
                    catch (InterruptedException ex2) {
                        ex2.printStackTrace();
                    }
                    finally {
                        frameSynchronizer.permits.release(2);
                    }
                    final long markTime2 = frameSynchronizer.markTime;
                    final long endMark2 = frameSynchronizer.endMark;
                    frameSynchronizer.runOnRenderThread(1, new ExportProgressTask(frameSynchronizer, markTime2, endMark2, param_time, 4));
                    break;
                }
                // The start time is kept only for the timing log below.
                final long currentTimeMillis = System.currentTimeMillis();
                try {
                    // Taking two permits and releasing one in finally leaves one held for the
                    // single decodeTimeNormal call; when no decode is needed, that permit is
                    // released below.
                    frameSynchronizer.permits.acquire(2);
                }
                catch (InterruptedException ex3) {
                    ex3.printStackTrace();
                }
                finally {
                    frameSynchronizer.permits.release(1);
                }
                if (param_flag) {
                    // With the flag, decoding starts one frame before the time, clamped at zero:
                    // 100000 with 33333-microsecond frames seeks to 66667, and 10000 seeks to 0.
                    final long positionUs = Math.max(0L, param_time - frameSynchronizer.source.frameDurationUs);
                    frameSynchronizer.lastTime = positionUs;
                    frameSynchronizer.source.seekTo(positionUs);
                    frameSynchronizer.decodeTimeNormal(positionUs);
                }
                else {
                    frameSynchronizer.baseTime = param_time;
                    final long positionUs = Math.max(0L, param_time);
                    final long previousTime = frameSynchronizer.lastTime;
                    // Direction is judged against the last requested time, not the decoder's
                    // position.
                    final boolean forward = positionUs > previousTime;
                    // Decoding is needed when the time is past the decoder's current position or
                    // the move is backward; a forward target the decoder has already passed
                    // releases the held permit instead.
                    if (positionUs > frameSynchronizer.source.currentTimeUs || !forward) {
                        frameSynchronizer.lastTime = positionUs;
                        // The file is sought for time zero, backward moves, or a jump beyond the
                        // smaller of the next sync time and the current time plus 5000000. With
                        // current 2000000 and next sync 10000000 the limit is 7000000, so 8000000
                        // seeks while 6000000 decodes forward without a seek.
                        if (positionUs == 0L || !forward || positionUs > Math.min(frameSynchronizer.source.nextSyncTimeUs, frameSynchronizer.source.currentTimeUs + 5000000L)) {
                            frameSynchronizer.source.seekTo(positionUs);
                            Log.e("OfFrameVideoSynchronize", "seekNormalHandle: " + positionUs + "  " + forward + "  " + frameSynchronizer.source.nextSyncTimeUs + "  " + previousTime);
                        }
                        frameSynchronizer.decodeTimeNormal(positionUs);
                    }
                    else {
                        frameSynchronizer.permits.release(1);
                    }
                }
                try {
                    frameSynchronizer.permits.acquire(2);
                }
                catch (InterruptedException ex4) {
                    ex4.printStackTrace();
                }
                finally {
                    frameSynchronizer.permits.release(2);
                }
                Log.e("OfFrameVideoSynchronize", "cccc: seekToRealNormal: " + (System.currentTimeMillis() - currentTimeMillis) + "   " + frameSynchronizer.tag);
                // After the wait, DispatchTask mode 13 goes to the render thread with the
                // requested time, not the clamped one.
                frameSynchronizer.runOnRenderThread(1, new DispatchTask(frameSynchronizer, param_time, 13));
                break;
            default:
                final OfFrameVideoSynchronizer synchronizer = (OfFrameVideoSynchronizer) this.target;
                final long seekTime = this.time;
                final boolean seekFlag = this.flag;
                Objects.requireNonNull(synchronizer);
                Strings.appendAndLog(new StringBuilder().append("ppppp: seek ddddd: ").append(seekTime).append("  "), synchronizer.lastTime, "OfFrameVideoSynchronize");
                // Unlike the FrameSynchronizer path, a seek to lastTime returns early here
                // whatever the flag, posting SyncTask mode 0.
                if (seekTime == synchronizer.lastTime) {
                    synchronizer.runOnRenderThread(-1, 1, new SyncTask(synchronizer, seekTime, 0));
                    break;
                }
                // The same range reset as above: interpolate maps to lastIndex 1, otherwise 0.
                final int interpolateMode = synchronizer.interpolate ? 1 : 0;
                if (synchronizer.lastIndex != interpolateMode) {
                    synchronizer.lastIndex = interpolateMode;
                    synchronizer.markTime = -1L;
                    synchronizer.endMark = -1L;
                }
                if (synchronizer.interpolate) {
                    synchronizer.baseTime = seekTime;
                    Strings.appendAndLog(Strings.newBuilder("ttt:seekToRealInterpolate: ").append(synchronizer.baseTime).append("  ").append(synchronizer.markTime).append("  "), synchronizer.endMark, "OfFrameVideoSynchronize");
                    // A time within the cached range posts FrameInterpolateTask straight away.
                    if (seekTime >= synchronizer.markTime && seekTime <= synchronizer.endMark) {
                        synchronizer.lastTime = seekTime;
                        final long markTime = synchronizer.markTime;
                        final long endMark = synchronizer.endMark;
                        synchronizer.runOnRenderThread(1, 1, new FrameInterpolateTask(synchronizer, markTime, endMark, seekTime, 1));
                        break;
                    }
                    synchronizer.startTimeMs = System.currentTimeMillis();
                    try {
                        // The same permit accounting as the FrameSynchronizer path: two taken, one
                        // released for each skipped decodePre or decodePost call.
                        synchronizer.semaphore.acquire(2);
                    }
                    catch (InterruptedException ex5) {
                        ex5.printStackTrace();
                    }
                    if (synchronizer.markTime == -1L && synchronizer.endMark == -1L) {
                        synchronizer.decodePre(seekTime);
                        synchronizer.decodePost(seekTime);
                    }
                    else if (seekTime < synchronizer.markTime) {
                        final boolean farBehind = seekTime < synchronizer.markTime - synchronizer.decoder.frameDurationUs;
                        if (!farBehind) {
                            synchronizer.semaphore.release(1);
                        }
                        synchronizer.decodePre(seekTime);
                        if (farBehind) {
                            synchronizer.decodePost(seekTime);
                        }
                    }
                    else if (seekTime > synchronizer.endMark) {
                        if (seekTime > synchronizer.endMark + synchronizer.decoder.frameDurationUs) {
                            synchronizer.decodePre(seekTime);
                        }
                        else {
                            synchronizer.semaphore.release(1);
                        }
                        synchronizer.decodePost(seekTime);
                    }
                    else {
                        synchronizer.semaphore.release(2);
                    }
                    synchronizer.lastTime = seekTime;
                    try {
                        synchronizer.semaphore.acquire(2);
                    }
                    catch (InterruptedException ex6) {
                        ex6.printStackTrace();
                    }
                    finally {
                        synchronizer.semaphore.release(2);
                    }
                    final long markTime2 = synchronizer.markTime;
                    final long endMark2 = synchronizer.endMark;
                    synchronizer.runOnRenderThread(1, 1, new FrameInterpolateTask(synchronizer, markTime2, endMark2, seekTime, 1));
                    break;
                }
                Log.e("OfFrameVideoSynchronize", "ppppp: seekToRealNormal: " + seekTime);
                synchronizer.startTimeMs = System.currentTimeMillis();
                try {
                    // The same single-permit hold as the FrameSynchronizer normal path.
                    synchronizer.semaphore.acquire(2);
                }
                catch (InterruptedException ex7) {
                    ex7.printStackTrace();
                }
                finally {
                    synchronizer.semaphore.release(1);
                }
                if (seekFlag) {
                    // With the flag, the decoder seeks straight to the time clamped at zero, with
                    // no one-frame step back, while lastTime keeps the unclamped time.
                    synchronizer.baseTime = seekTime;
                    final long positionUs = Math.max(0L, seekTime);
                    synchronizer.lastTime = seekTime;
                    synchronizer.decoder.seekTo(positionUs);
                    synchronizer.decodeNormal(positionUs);
                }
                else {
                    synchronizer.baseTime = seekTime;
                    final long positionUs = Math.max(0L, seekTime);
                    final long previousTime = synchronizer.lastTime;
                    synchronizer.lastTime = seekTime;
                    // A time past durationUs decodes nothing and releases the held permit, though
                    // baseTime and lastTime still take the new time.
                    if (positionUs > synchronizer.decoder.durationUs) {
                        synchronizer.semaphore.release(1);
                    }
                    else {
                        final boolean forward = positionUs > previousTime;
                        if (positionUs > synchronizer.decoder.currentTimeUs || !forward) {
                            final long nextSyncTimeUs = synchronizer.decoder.nextSyncTimeUs;
                            // The file is sought for time zero, backward moves, or a jump past the
                            // next sync time; a nextSyncTimeUs of -1 turns that last test off, so
                            // decoding runs on from the current position.
                            if (positionUs == 0L || !forward || (nextSyncTimeUs != -1L && positionUs > nextSyncTimeUs)) {
                                synchronizer.decoder.seekTo(positionUs);
                                Log.e("OfFrameVideoSynchronize", "ppppp:videoDecoder.seekFile: " + positionUs + "  " + forward + "  " + synchronizer.decoder.nextSyncTimeUs + "  " + previousTime);
                            }
                            synchronizer.decodeNormal(positionUs);
                        }
                        else {
                            synchronizer.semaphore.release(1);
                        }
                    }
                }
                try {
                    synchronizer.semaphore.acquire(2);
                }
                catch (InterruptedException ex8) {
                    ex8.printStackTrace();
                }
                finally {
                    synchronizer.semaphore.release(2);
                }
                Log.e("OfFrameVideoSynchronize", "ttt: seekToRealNormal  end:   " + seekTime);
                // The normal path ends by posting SyncTask mode 1, where the early return used
                // mode 0.
                synchronizer.runOnRenderThread(1, 1, new SyncTask(synchronizer, seekTime, 1));
                break;
        }
    }
}
