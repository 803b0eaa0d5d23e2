/*
 * Runs one tick of fixed-rate preview playback against one of three controller types, chosen by
 * mode: 0 for the controller in this package, 1 for the controller in package preview, and any
 * other value for the one in preview2. Each tick derives the playback position from wall-clock
 * time since an anchor and renders that frame on the GL thread. On the first tick it also starts
 * audio and posts play callbacks. It then reports progress, and at the end of the range it cancels
 * its own future, seeks to the end position and may post another loop. The one-element arrays are
 * shared with the caller that scheduled the task and across every tick of the same run.
 */
package app.preview;

import android.util.Log;

import java.util.HashSet;
import java.util.Objects;
import java.util.concurrent.ScheduledFuture;

import app.blur2.BooleanSetterTask;
import app.common.PlayTask;
import app.common.PreviewTask;
import app.task3.DispatchTask;
import app.garlator.callbacks.PlayerTaskRunnable;
import gammamath.Strings;
import preview.ControllerTask;
import preview2.CallbackTask;
import preview2.SeekPlayTask;

/**
 * Holds a fixed snapshot of one play request; the same instance runs on every tick, so all mutable
 * state for the run lives in the shared arrays and on the controller.
 */
public final class PlaybackTask implements Runnable {

    /**
     * Selects the branch in run(), which also fixes the class that controller is cast to; a
     * mismatch fails with ClassCastException.
     */
    public final int mode;

    public final Object controller;

    /**
     * One-element holder for the ScheduledFuture this task runs under, so a tick can test and
     * cancel its own repeating schedule.
     */
    public final ScheduledFuture[] future;

    /**
     * Slot 0 is true until the first tick that passes the cancellation check completes, so
     * one-time work (zero elapsed time, audio start, play callbacks, time anchor) happens once per
     * run.
     */
    public final boolean[] run;

    /**
     * Length of the range, end minus start, compared with elapsed microseconds to detect the end
     * of the range.
     */
    public final long duration;

    public final long start;

    /**
     * When true, the first tick does not start the audio task; the flag is also handed on to any
     * loop restart.
     */
    public final boolean pause;

    /**
     * Only compared with start, to decide whether a loop restart may be posted.
     */
    public final long end;

    public PlaybackTask(Object controller, ScheduledFuture[] future, boolean[] run, long duration, long start, boolean pause, long end, int mode) {
        this.mode = mode;
        this.controller = controller;
        this.future = future;
        this.run = run;
        this.duration = duration;
        this.start = start;
        this.pause = pause;
        this.end = end;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                PreviewController controller = (PreviewController) this.controller;
                ScheduledFuture[] future = this.future;
                boolean[] run = this.run;
                long duration = this.duration;
                long start = this.start;
                boolean pause = this.pause;
                long end = this.end;
                // Fails fast with NullPointerException before any controller field is read.
                Objects.requireNonNull(controller);
                if (PreviewController.debugEnabled) {
                    Log.e("PreviewController", "play: scheduled");
                }
                long curTimeMs;
                try {
                    // A 1 ms sleep comes before the cancellation check; an interrupt is only
                    // logged, and the tick carries on.
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    Log.e("PreviewController", "play: ", e);
                }
                // A pause between scheduling and running ends the tick here, leaving run[0]
                // unchanged.
                if (future[0].isCancelled()) {
                    Log.e("PreviewController", "play: canceled");
                    break;
                }
                curTimeMs = System.currentTimeMillis();
                // elapsed playback time, converted from milliseconds to microseconds
                final long estimationTime;
                // On the first tick elapsed time is zero. Later ticks measure from lastRenderTime,
                // which is set once, at the end of the first tick, so the value is the total time
                // since playback began, not the time per frame. Example: anchor 1000 ms and now
                // 1040 ms give 40,000.
                if (run[0]) {
                    estimationTime = 0;
                } else {
                    estimationTime = (curTimeMs - controller.lastRenderTime) * 1000;
                }
                // Past the range, the position is clamped to the end: with duration 30,000 and
                // elapsed 40,000, clipEnd is true and currentTimeUs becomes start + 30,000.
                final boolean clipEnd = estimationTime > duration;
                final long tmpCurTarTime = clipEnd ? duration : estimationTime;
                controller.currentTimeUs = start + tmpCurTarTime;

                if (PreviewController.debugEnabled) {
                    Log.e("PreviewController", "play: curTargetGlbTimeS->" + tmpCurTarTime);
                }

                long t = System.currentTimeMillis();

                if (run[0]) {
                    // On the first tick only, a task carrying start is posted to the GL thread
                    // before the first render.
                    controller.glCore.post(new DispatchTask(controller, start, 10));
                }
                // If a render is marked pending, blocks until the GL thread has run a latch task
                // posted now.
                if (controller.renderPending) {
                    controller.waitForRenderLatch();
                }

                // Queues the frame with clearPending set, so a render still waiting from an
                // earlier tick is dropped and a slow GL thread does not fall behind the clock.
                controller.renderFrame(controller.currentTimeUs, true, true);

                // Only the first tick waits again after queueing, so the anchor set below is taken
                // after that frame when a render is pending.
                if (run[0]) {
                    if (controller.renderPending) {
                        controller.waitForRenderLatch();
                    }
                }
                // Logs how long the render steps of this tick took, along with the first-tick flag
                // and the position.
                Strings.appendAndLog(Strings.newBuilder("aaaaa: every render: ")
                        .append(System.currentTimeMillis() - t).append("   ").append(run[0])
                        .append("  "), controller.currentTimeUs, "PreviewController");

                // The position is captured here, so the progress value posted later matches the
                // frame just queued.
                long notifyCurFrameTime = controller.currentTimeUs;
                if (PreviewController.debugEnabled) {
                    Log.e("PreviewController", "play: notifyCurFrameTime->" + notifyCurFrameTime);
                }

                if (run[0]) {
                    if (!pause) {
                        // First tick: unless pause is set, audio playback from start goes to the
                        // controller's single-thread executor, which also receives the shared
                        // future array.
                        controller.executor.execute(new PlayTask(controller, start, future, 5));
                    }
                    // Each listener is notified through its own handler, not on this scheduler
                    // thread.
                    for (PreviewController.ProgressListener listener : controller.listeners) {
                        PreviewActionRunnable callback = new PreviewActionRunnable(listener, 1);
                        listener.getNotifyHandler().post(callback);
                    }

                    // Anchors elapsed-time measurement after the first render and audio start, so
                    // setup time is not counted as played time.
                    controller.lastRenderTime = System.currentTimeMillis();
                }
                // A pause during this tick suppresses the progress report.
                if (future[0].isCancelled()) {
                    Log.e("PreviewController", "play: not notify progressChanged if paused");
                } else {
                    for (PreviewController.ProgressListener listener : controller.listeners) {
                        PlayerTaskRunnable progressChangeRunnable = new PlayerTaskRunnable(listener, notifyCurFrameTime, 6);
                        listener.getNotifyHandler().post(progressChangeRunnable);
                    }
                }
                // reached the end of the range: stop and schedule the next loop if any remain
                if (clipEnd && !future[0].isCancelled()) {
                    // Cancelling with false does not interrupt this tick; it stops further ticks
                    // and makes onPlay() return false, so the seekTo below does not call pause().
                    future[0].cancel(false);
                    // Seeks to the clamped end position; the seek task is queued on the same
                    // single-thread scheduler, so it runs after this tick returns.
                    controller.seekTo(controller.currentTimeUs);
                    for (PreviewController.ProgressListener listener : controller.listeners) {
                        PreviewActionRunnable callback = new PreviewActionRunnable(listener, 2);
                        listener.getNotifyHandler().post(callback);
                    }
                    // Loop counting is guarded by the controller's lock, the same monitor that
                    // pause() and play() use.
                    synchronized (controller.lock) {
                        // Worked count: 3 becomes 2, which is above 1, so a restart is posted
                        // after frameDelayMs. At the next end, 2 becomes 1, is reset to 0, and
                        // nothing is posted. A count already at 0, as pause() leaves it, goes to
                        // -1 and posts nothing.
                        controller.loopRemaining--;
                        if (controller.loopRemaining == 1) {
                            controller.loopRemaining = 0;
                        }
                        // end > start excludes empty or reversed ranges. The restart runs on the
                        // handler chosen by play(), so pause() can remove it with
                        // removeCallbacksAndMessages.
                        if (end > start && controller.loopRemaining > 1) {
                            PreviewSetRunnable loopRunnable = new PreviewSetRunnable(controller, pause, 1);
                            controller.handler.postDelayed(loopRunnable, controller.frameDelayMs);
                        }
                    }
                }

                // Marks the one-time work as done; a tick that broke out at the cancellation check
                // never gets here.
                run[0] = false;
                break;
            }
            // Same tick as mode 0 on the controller from package preview: elapsedTime is the
            // anchor and renderTime is the position.
            case 1: {
                preview.PreviewController controller = (preview.PreviewController) this.controller;
                ScheduledFuture[] future = this.future;
                boolean[] run = this.run;
                long duration = this.duration;
                long start = this.start;
                boolean pause = this.pause;
                long end = this.end;
                HashSet set = preview.PreviewController.BLACKLIST_MODELS;
                Objects.requireNonNull(controller);
                if (preview.PreviewController.DEBUG) {
                    Log.e("PreviewController", "play: scheduled");
                }
                long curTimeMs;
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    Log.e("PreviewController", "play: ", e);
                }
                if (future[0].isCancelled()) {
                    Log.e("PreviewController", "play: canceled");
                    break;
                }
                curTimeMs = System.currentTimeMillis();
                final long estimationTime;
                if (run[0]) {
                    estimationTime = 0;
                } else {
                    estimationTime = (curTimeMs - controller.elapsedTime) * 1000;
                }
                final boolean clipEnd = estimationTime > duration;
                final long tmpCurTarTime = clipEnd ? duration : estimationTime;
                controller.renderTime = start + tmpCurTarTime;

                if (preview.PreviewController.DEBUG) {
                    Log.e("PreviewController", "play: curTargetGlbTimeS->" + tmpCurTarTime);
                }

                long t = System.currentTimeMillis();

                if (run[0]) {
                    controller.glThread.post(new PlayerTaskRunnable(controller, start, 8));
                }
                // Unlike mode 0, waits for the GL thread on every tick without checking a pending
                // flag.
                controller.awaitGlThread();

                controller.renderAt(controller.renderTime, true, true);

                if (run[0]) {
                    controller.awaitGlThread();
                }
                Strings.appendAndLog(Strings.newBuilder("aaaaa: every render: ")
                        .append(System.currentTimeMillis() - t).append("   ").append(run[0])
                        .append("  "), controller.renderTime, "PreviewController");

                long notifyCurFrameTime = controller.renderTime;
                if (preview.PreviewController.DEBUG) {
                    Log.e("PreviewController", "play: notifyCurFrameTime->" + notifyCurFrameTime);
                }

                if (run[0]) {
                    if (!pause) {
                        PreviewTask task;
                        // Audio starts on audioExecutor; listener callbacks use ControllerTask and
                        // DispatchTask in place of the mode 0 runnables.
                        controller.audioExecutor.execute(task = new PreviewTask(controller, start, future, 5));
                    }
                    for (preview.PreviewController.PlaybackListener listener : controller.listeners) {
                        ControllerTask callback = new ControllerTask(listener, 1);
                        listener.getNotifyHandler().post(callback);
                    }

                    controller.elapsedTime = System.currentTimeMillis();
                }
                if (future[0].isCancelled()) {
                    Log.e("PreviewController", "play: not notify progressChanged if paused");
                } else {
                    for (preview.PreviewController.PlaybackListener listener : controller.listeners) {
                        DispatchTask progressChangeRunnable = new DispatchTask(listener, notifyCurFrameTime, 12);
                        listener.getNotifyHandler().post(progressChangeRunnable);
                    }
                }
                if (clipEnd && !future[0].isCancelled()) {
                    future[0].cancel(false);
                    controller.seekTo(controller.renderTime);
                    for (preview.PreviewController.PlaybackListener listener : controller.listeners) {
                        ControllerTask callback = new ControllerTask(listener, 2);
                        listener.getNotifyHandler().post(callback);
                    }
                    // Same loop accounting as mode 0, but the restart goes through mainHandler
                    // after offsetTime.
                    synchronized (controller.lock) {
                        controller.loopsRemaining--;
                        if (controller.loopsRemaining == 1) {
                            controller.loopsRemaining = 0;
                        }
                        if (end > start && controller.loopsRemaining > 1) {
                            BooleanSetterTask loopRunnable = new BooleanSetterTask(controller, pause, 2);
                            controller.mainHandler.postDelayed(loopRunnable, controller.offsetTime);
                        }
                    }
                }

                run[0] = false;
                break;
            }
            // Any mode other than 0 and 1 lands here and casts to the controller from package
            // preview2.
            default: {
                preview2.PreviewController controller = (preview2.PreviewController) this.controller;
                ScheduledFuture[] future = this.future;
                boolean[] run = this.run;
                long duration = this.duration;
                long start = this.start;
                boolean pause = this.pause;
                long end = this.end;
                HashSet set = preview2.PreviewController.BLOCKED_DEVICES;
                Objects.requireNonNull(controller);
                if (preview2.PreviewController.DEBUG) {
                    Log.e("PreviewController", "play: scheduled");
                }
                long curTimeMs;
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    Log.e("PreviewController", "play: ", e);
                }
                if (future[0].isCancelled()) {
                    Log.e("PreviewController", "play: canceled");
                    break;
                }
                curTimeMs = System.currentTimeMillis();
                final long estimationTime;
                if (run[0]) {
                    estimationTime = 0L;
                } else {
                    // startTime on this controller is the elapsed-time anchor, reset once after
                    // the first tick's setup.
                    estimationTime = (curTimeMs - controller.startTime) * 1000L;
                }
                final boolean clipEnd = estimationTime > duration;
                final long tmpCurTarTime = clipEnd ? duration : estimationTime;
                controller.currentTime = start + tmpCurTarTime;

                if (preview2.PreviewController.DEBUG) {
                    Log.e("PreviewController", "play: curTargetGlbTimeS->" + tmpCurTarTime);
                }

                long t = System.currentTimeMillis();

                if (run[0]) {
                    controller.glCore.post(new SeekPlayTask(controller, start, 1));
                }
                // Waits for the GL thread on every tick, as in mode 1.
                controller.awaitRender();

                controller.refreshFrame(controller.currentTime, true, true);

                if (run[0]) {
                    controller.awaitRender();
                }
                Strings.appendAndLog(Strings.newBuilder("aaaaa: every render: ")
                        .append(System.currentTimeMillis() - t).append("   ").append(run[0])
                        .append("  "), controller.currentTime, "PreviewController");

                long notifyCurFrameTime = controller.currentTime;
                if (preview2.PreviewController.DEBUG) {
                    Log.e("PreviewController", "play: notifyCurFrameTime->" + notifyCurFrameTime);
                }

                if (run[0]) {
                    if (!pause) {
                        controller.renderExecutor.execute(new PreviewTask(controller, start, future, 6));
                    }

                    for (preview2.PreviewController.PlaybackListener callback : controller.listeners) {
                        callback.getNotifyHandler().post(new CallbackTask(callback, 0));
                    }

                    controller.startTime = System.currentTimeMillis();
                }
                if (future[0].isCancelled()) {
                    Log.e("PreviewController", "play: not notify progressChanged if paused");
                } else {
                    for (preview2.PreviewController.PlaybackListener callback : controller.listeners) {
                        DispatchTask playbackRunnable = new DispatchTask(callback, notifyCurFrameTime, 14);
                        callback.getNotifyHandler().post(playbackRunnable);
                    }
                }

                if (clipEnd && !future[0].isCancelled()) {
                    future[0].cancel(false);
                    controller.seekTo(controller.currentTime);
                    for (preview2.PreviewController.PlaybackListener callback : controller.listeners) {
                        callback.getNotifyHandler().post(new CallbackTask(callback,1));
                    }
                    synchronized (controller.lock) {
                        controller.loopRemaining--;
                        if (controller.loopRemaining == 1) {
                            controller.loopRemaining = 0;
                        }
                        if (end > start && controller.loopRemaining > 1) {
                            // The restart delay comes from loopOffset on this controller.
                            BooleanSetterTask loopRunnable = new BooleanSetterTask(controller, pause, 3);
                            controller.handler.postDelayed(loopRunnable, controller.loopOffset);
                        }
                    }
                }

                run[0] = false;
                break;
            }
        }
    }
}
