/*
 * Tears down the live screen's MotionBlurPlayer in two stages chosen by `kind`. Kind 0 marks the
 * player released, unhooks its surface callback, stops its executors and threads, wakes any
 * blocked decoder, and then blocks until four release tasks have counted down a latch. It then
 * posts kind 1 via ThreadUtils, which clears the wait screen, drops the activity's player
 * reference and runs the optional follow-up runnable. BlurControlClickListener passes that
 * follow-up to rebuild the player or finish the screen.
 */
package app.blur.handlers;

import android.view.SurfaceHolder;

import com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurLiveActivity;

import java.util.concurrent.CountDownLatch;

import app.motionblur.MotionBlurPlayer;
import app.motionblur.ReleaseTask;
import app.motionblur.SurfaceCallback;
import app.speed.update.ThreadUtils;
import app.tasks3.TaskDispatcher;

public final class ReleaseRunnable implements Runnable {

    public final int kind;
    public final AdavncedBlurLiveActivity activity;
    public final Runnable callback;

    public ReleaseRunnable(AdavncedBlurLiveActivity activity, Runnable runnable, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.callback = runnable;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                AdavncedBlurLiveActivity adavncedBlurLiveActivity = this.activity;
                Runnable runnable = this.callback;
                MotionBlurPlayer motionBlurPlayer = adavncedBlurLiveActivity.player;
                // Flags are set before anything else so work still in flight sees the player as
                // released.
                motionBlurPlayer.released = true;
                motionBlurPlayer.renderPending = false;
                motionBlurPlayer.presentationTimes.clear();
                SurfaceHolder holder = motionBlurPlayer.surfaceView.getHolder();
                // A callback is created when none exists so `removeCallback` always receives an
                // object.
                if (motionBlurPlayer.surfaceCallback == null) {
                    motionBlurPlayer.surfaceCallback = new SurfaceCallback(motionBlurPlayer);
                }
                holder.removeCallback(motionBlurPlayer.surfaceCallback);
                if (motionBlurPlayer.decodeExecutor != null) {
                    motionBlurPlayer.decodeExecutor.shutdownNow();
                    motionBlurPlayer.decodeExecutor = null;
                }
                if (motionBlurPlayer.seekThread != null) {
                    motionBlurPlayer.seekThread.cancelPending();
                    motionBlurPlayer.seekThread.quitSafely();
                    motionBlurPlayer.seekThread = null;
                }
                // Wakes one thread waiting on the decode lock so it can notice the released state
                // instead of waiting forever.
                synchronized (motionBlurPlayer.decodeLock) {
                    motionBlurPlayer.decodeLock.notify();
                }
                // Tops the semaphore back up to two permits so blocked acquirers can proceed; for
                // example, 0 available releases 2 and 1 available releases 1.
                int availablePermits = motionBlurPlayer.decodeSemaphore.availablePermits();
                if (availablePermits < 2) {
                    motionBlurPlayer.decodeSemaphore.release(2 - availablePermits);
                }
                // One count per worker: yuv, flow, GL and timeline
                CountDownLatch countDownLatch = new CountDownLatch(4);
                // Each worker gets its release task queued before it is told to quit, so the task
                // can still count down the latch.
                motionBlurPlayer.yuvThread.replaceTask(new ReleaseTask(motionBlurPlayer, countDownLatch, 0));
                motionBlurPlayer.yuvThread.quitSafely();
                motionBlurPlayer.flowThread.replaceTask(new app.videoconvert.ReleaseRunnable(motionBlurPlayer, true, countDownLatch, 1));
                motionBlurPlayer.flowThread.quitSafely();
                motionBlurPlayer.postToGlThread(0, new ReleaseTask(motionBlurPlayer, countDownLatch, 1));
                motionBlurPlayer.glThread.quitSafely();
                // Without a timeline executor the latch is counted down directly, so the wait
                // below can still reach zero.
                if (motionBlurPlayer.timelineExecutor != null) {
                    motionBlurPlayer.timelineExecutor.execute(new TaskDispatcher(motionBlurPlayer, countDownLatch, 24));
                    motionBlurPlayer.timelineExecutor.shutdown();
                    motionBlurPlayer.timelineExecutor = null;
                } else {
                    countDownLatch.countDown();
                }
                try {
                    // Blocks the calling thread until all four counts arrive; on interruption the
                    // trace is printed and teardown continues anyway.
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The second stage is posted through ThreadUtils instead of being run inline.
                ThreadUtils.post(new ReleaseRunnable(adavncedBlurLiveActivity, runnable, 1));
                return;
            default:

                AdavncedBlurLiveActivity owner = this.activity;
                Runnable next = this.callback;
                int mode = AdavncedBlurLiveActivity.modeOriginal;
                owner.setWaitScreen(false);
                // The player reference is cleared only after teardown has finished, then the
                // follow-up runs if one was given.
                owner.player = null;
                if (next != null)
                    next.run();
        }

    }
}
