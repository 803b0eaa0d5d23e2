/*
 * Drives a preview from a Renderer and a MediaSource across three executors: a single-thread
 * scheduler that runs state, seek and refresh-planning tasks; glCore, a GlThread whose eglCore
 * creates and releases window surfaces and which receives render posts; and a single-thread
 * renderExecutor that initializes audio. Public calls such as play, pause, seekTo and
 * setPreviewSurface run on the caller's thread, update shared fields and hand the rest to the
 * scheduler as small tasks, which post render work to glCore. Playback is a fixed-rate task whose
 * future in refreshFuture defines isPlaying, and pause cancels it and notifies listeners through
 * their own handlers. play, pause, seekTo and both execute methods throw once released is set,
 * while refresh, setPreviewSurface and a repeated release2 return quietly.
 */
package preview2;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import app.task3.ActionRunnable;
import app.gl2.BindableSurface;
import app.gl2.SurfaceFrameBuffer;
import app.video3.LatchCountDownRunnable;
import app.preview.PlaybackTask;
import app.player.PlayerTask;
import app.bramevik.CallbackAdapter;
import app.media.player.NamedThreadFactory;

import com.prilaren.vavcomposition.audio.AudioFormat;

import egl.EglCore;
import egl.GlThread;

import render.FrameBufferPool;
import render.RenderContext;

import threading.MainHandler;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PreviewController {

    public static final HashSet<String> BLOCKED_DEVICES = new HashSet<>();

    /**
     * Gates the verbose Log.e traces; the static initializer sets it to true.
     */
    public static boolean DEBUG;

    // guards the refresh future, the notify handler and the loop state
    public final int[] lock = new int[0];

    /**
     * Insertion-ordered, so listeners are notified in the order they were added, and adding the
     * same listener twice has no effect.
     */
    public final LinkedHashSet<PlaybackListener> listeners = new LinkedHashSet<PlaybackListener>();

    /**
     * Single-thread scheduler for state, seek and refresh tasks; volatile because release2 sets it
     * to null after shutting it down.
     */
    public volatile ScheduledExecutorService scheduler;

    public final Renderer frameSink;
    public final MediaSource audioSource;
    public GlThread glCore;
    public EglCore eglCore;
    public EGLSurface defaultSurface;
    public ExecutorService renderExecutor;

    public volatile Surface previewSurface;
    public int surfaceWidth;
    public int surfaceHeight;
    public volatile EGLSurface eglSurface;
    public SurfaceFrameBuffer eglRenderer;
    public FrameBufferPool videoCache;
    public AudioTrack audioTrack;
    public AudioFormat audioFormat;

    /**
     * Loop state written by play under lock: loopStart holds play's start argument, loopEnd its
     * loopStart argument and loopOffset its offset.
     */
    public volatile long loopOffset;
    public volatile long loopStart;
    public volatile long loopEnd;
    public volatile ScheduledFuture<?> refreshFuture;
    /**
     * Loops still to run; pause zeroes it under lock, and play sets it to loopCount only when the
     * range span is positive.
     */
    public volatile int loopRemaining;
    /**
     * Position redrawn by pause, seek, surface changes and planRefresh; SeekPlayTask kind 0 writes
     * it.
     */
    public volatile long currentTime;
    /**
     * Chosen by play from the calling thread's Looper; pause removes all of its pending callbacks
     * and messages.
     */
    public Handler handler;
    public long startTime;
    /**
     * refreshIntervalMs is both the fixed-rate playback period and the minimum spacing between
     * planned refreshes; lastRefreshTime is stamped by refreshFrame and starts at -1; needsRefresh
     * is set by StateTask kind 3 and cleared by refreshFrame.
     */
    public long refreshIntervalMs;
    public long lastRefreshTime;
    public boolean needsRefresh;
    /**
     * Set once by release2; volatile so that tasks running on other threads see it.
     */
    public volatile boolean released;

    public final void addListener(PlaybackListener playbackListener) {
        if (playbackListener != null) {
            listeners.add(playbackListener);
        }
    }

    /**
     * Throws unless the current thread's name is exactly "Pre Event". It guards refreshFrame and
     * planRefresh, whose needsRefresh and lastRefreshTime fields are neither volatile nor locked.
     */
    public final void assertEventThread() {
        if (!TextUtils.equals(Thread.currentThread().getName(), "Pre Event")) {
            throw new RuntimeException("???");
        }
    }

    public final void assertNotReleased() {
        if (released) {
            throw new IllegalStateException("???");
        }
    }

    /**
     * Pauses first, then has the scheduler pass the runnable to renderExecutor through ExecTask
     * kind 0. This hand-off is queued behind any pause task that pause just put on the
     * single-thread scheduler.
     */
    public final void executeOnEvent(Runnable runnable) {
        assertNotReleased();
        pause();
        scheduler.execute(new ExecTask(this, runnable, 0));
    }

    /**
     * Goes to glCore through ExecTask kind 1 on the scheduler; playback is paused only when reset
     * is true, and otherwise keeps running alongside the posted runnable.
     */
    public final void executeOnRender(Runnable runnable, boolean reset) {
        assertNotReleased();
        if (reset) {
            pause();
        }
        scheduler.execute(new ExecTask(this, runnable, 1));
    }

    /**
     * Runs on renderExecutor from the constructor and is skipped while the source reports ready.
     * Otherwise the source's init supplies the format, and the track is created in streaming mode
     * on the music stream.
     */
    public final void initAudio() {
        if (!this.audioSource.isReady()) {
            this.audioFormat = this.audioSource.init();
            // The track is sized to the platform minimum buffer for this format.
            int bufferSize = AudioTrack.getMinBufferSize(
                    this.audioFormat.sampleRate,
                    this.audioFormat.channelConfig,
                    this.audioFormat.encoding);

            Object usage = new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    this.audioFormat.sampleRate,
                    this.audioFormat.channelConfig,
                    this.audioFormat.encoding,
                    bufferSize,
                    AudioTrack.MODE_STREAM
            );
            this.audioTrack = (AudioTrack) usage;
        }
    }

    /**
     * Runs on glCore from the constructor, and again before each seek made by SeekPlayTask's
     * non-zero kind. While the sink is not ready, it receives videoCache and a CallbackAdapter
     * wrapping this controller.
     */
    public final void initVideo() {
        if (!this.frameSink.isReady()) {
            this.frameSink.setCache(this.videoCache);
            this.frameSink.setListener(new CallbackAdapter(this));
        }
        Log.e("PreviewController", "hhhhhhhhhhhhh:init: ");
    }

    /**
     * Playing means a play future exists and is neither cancelled nor done; pause nulls the
     * future, so the result is false afterwards.
     */
    public final boolean isPlaying() {
        ScheduledFuture<?> scheduledFuture = this.refreshFuture;
        return !(scheduledFuture == null || scheduledFuture.isCancelled() || scheduledFuture.isDone());
    }

    /**
     * The loop count and handler messages are cleared even when nothing is playing. Cancelling the
     * future and queuing StateTask kind 0, which notifies listeners and redraws, happen only if
     * playback was active.
     */
    public final void pause() {
        assertNotReleased();
        synchronized (this.lock) {
            this.loopRemaining = 0;
            Handler currentHandler = this.handler;
            if (currentHandler != null) {
                currentHandler.removeCallbacksAndMessages(null);
            }
        }
        if (!isPlaying()) {
            return;
        }
        if (DEBUG) {
            Log.e("PreviewController", "pause:-----------------------------------------------------------------");
        }
        synchronized (this.lock) {
            if (this.refreshFuture != null) {
                // cancel(false) lets a run already in progress finish rather than interrupting it.
                this.refreshFuture.cancel(false);
                this.refreshFuture = null;
            }
        }
        this.scheduler.execute(new StateTask(this, 0));
    }

    /**
     * Returns at once unless needsRefresh is set, and otherwise spaces redraws by
     * refreshIntervalMs. With an interval of 30, lastRefreshTime 1000 and now 1010 give a 10 ms
     * gap, so ControllerTask kind 3 retries after 1030 - 1010 = 20 ms; at now 1040 the 40 ms gap
     * redraws immediately. The initial lastRefreshTime of -1 makes the first planned refresh
     * immediate.
     */
    public final void planRefresh() {
        Log.e("PreviewController", "planTriggerRefresh: 111 ");
        assertEventThread();
        if (!this.needsRefresh) {
            return;
        }
        Log.e("PreviewController", "planTriggerRefresh: 222");

        long now = System.currentTimeMillis();
        long target = this.lastRefreshTime + this.refreshIntervalMs;
        if (now - this.lastRefreshTime >= this.refreshIntervalMs) {
            refreshFrame(this.currentTime, isPlaying(), true);
        } else {
            this.scheduler.schedule(
                    new ControllerTask(this, 3),
                    target - now,
                    TimeUnit.MILLISECONDS
            );
        }
    }

    /**
     * start and loopStart bound the played range. For example, start 1000, loopStart 5000 and
     * loopCount 2 give a span of 4000 and loopRemaining 2, while loopStart 1000 gives a span of 0
     * and loopRemaining 0. Running playback is paused first, so its pause task is queued ahead of
     * the new fixed-rate task.
     */
    public final void play(long start, long loopStart, int loopCount, long loopOffset, boolean flag) {
        assertNotReleased();
        if (loopCount < 0) {
            throw new IllegalArgumentException("loopCount->" + loopCount);
        }
        if (DEBUG) {
            Log.e("PreviewController", "play:================================================================== startS->"
                    + start + " endS->" + loopStart);
        }
        if (isPlaying()) {
            pause();
        }
        // Notifications use the calling thread's Looper when it has one, and otherwise the shared
        // main handler.
        if (Looper.myLooper() != null) {
            this.handler = new Handler(Looper.myLooper());
        } else {
            this.handler = MainHandler.instance;
        }

        // A zero or negative span disables looping.
        final long pauseTimeUs = loopStart - start;
        boolean[] active = {true};
        synchronized (this.lock) {
            this.loopRemaining = pauseTimeUs > 0 ? loopCount : 0;
            this.loopStart = start;
            this.loopEnd = loopStart;
            this.loopOffset = loopOffset;
            // The one-element array is handed to PlaybackTask before the future exists and filled
            // right after scheduling, all under lock. The first run is due at once, and later runs
            // follow every refreshIntervalMs.
            final ScheduledFuture<?>[] fArr = new ScheduledFuture[1];
            fArr[0] = null;
            fArr[0] = this.scheduler.scheduleAtFixedRate(
                    new PlaybackTask(this, fArr, active, pauseTimeUs, start, flag, loopStart, 2),
                    0,
                    this.refreshIntervalMs,
                    TimeUnit.MILLISECONDS);
            this.refreshFuture = fArr[0];
        }
    }

    /**
     * Redraws the current position through seekTo, which also pauses any playback; does nothing
     * after release.
     */
    public final void refresh() {
        if (this.released) {
            return;
        }
        seekTo(this.currentTime);
    }

    /**
     * A repeated call only posts runnable to handler when both are non-null. The first call must
     * pause before setting released, because pause throws once released is true. The
     * ActionRunnable is queued before shutdown, and shutdown still runs tasks that were already
     * submitted.
     */
    public final void release2(Handler handler, Runnable runnable) {
        if (released) {
            if (handler != null && runnable != null) {
                handler.post(runnable);
            }
            return;
        }

        pause();

        this.released = true;
        releaseSurface();

        scheduler.execute(new ActionRunnable(this, handler, runnable, 29));
        scheduler.shutdown();
        this.scheduler = null;
    }

    /**
     * Does nothing when no EGL surface exists. Otherwise it frees the surface, drops the
     * framebuffer wrapper and has glCore make defaultSurface current through StateTask kind 2.
     */
    public final void releaseSurface() {
        if (this.eglSurface != null) {
            this.eglCore.releaseSurface(this.eglSurface);
            this.eglSurface = null;
            this.eglRenderer = null;
            // A pending render is dropped before defaultSurface is bound on glCore.
            this.glCore.clearPending();
            this.glCore.post(new StateTask(this, 2));
        }
    }

    public final void removeListener(PlaybackListener playbackListener) {
        this.listeners.remove(playbackListener);
    }

    /**
     * Pauses running playback; SeekPlayTask kind 0 on the scheduler then stores time as
     * currentTime and redraws with pending renders cleared.
     */
    public final void seekTo(long time) {
        if (DEBUG) {
            Log.e("PreviewController", "seekTo: time->" + time + " ui thread");
        }
        assertNotReleased();
        if (isPlaying()) {
            pause();
        }
        this.scheduler.execute(new SeekPlayTask(this, time, 0));
    }

    /**
     * Clamps to at least 16 ms, so 10 becomes 16 and 40 stays 40. A running play keeps the period
     * it was scheduled with until play is called again.
     */
    public final void setRefreshInterval(long ms) {
        long minInterval = 16;
        this.refreshIntervalMs = Math.max(minInterval, ms);
    }


    /**
     * Clears needsRefresh and stamps lastRefreshTime, which planRefresh reads to space the next
     * redraw, then posts a PlayerTask for the given time to glCore.
     */
    public final void refreshFrame(long time, boolean isPlaying, boolean clearColor) {
        assertEventThread();
        this.needsRefresh = false;
        this.lastRefreshTime = System.currentTimeMillis();
        // When the flag is true, a pending glCore render is cleared before this render is posted.
        if (clearColor) {
            this.glCore.clearPending();
        }
        this.glCore.postRender(new PlayerTask(this, time, isPlaying, 3));
    }

    /**
     * Blocks the calling thread on a one-count latch that is passed to a task posted to glCore.
     * Interruption surfaces as a RuntimeException, and the wait time is logged when DEBUG is set.
     */
    public final void awaitRender() {
        CountDownLatch debugLatch = new CountDownLatch(1);
        this.glCore.post(
                new LatchCountDownRunnable(
                        debugLatch,
                        6
                )
        );
        long debugLatchStartTime = System.currentTimeMillis();
        try {
            debugLatch.await();
        } catch (InterruptedException pe) {
            throw new RuntimeException(pe);
        }
        if (DEBUG) {
            Log.e("PreviewController", "play: debugLatchWait cost:" + (System.currentTimeMillis() - debugLatchStartTime));
        }
    }

    /**
     * Ignored after release. Pauses, stores the size, and rebuilds the EGL surface and
     * SurfaceFrameBuffer only when a different Surface object arrives; the same Surface with a new
     * size changes only surfaceWidth and surfaceHeight. A null Surface releases the old surface
     * and creates nothing. StateTask kind 1 then redraws, unless an earlier step threw, in which
     * case the error is only logged.
     */
    public final void setPreviewSurface(Surface previewSurface, int width, int height) {
        if (released) {
            return;
        }
        pause();
        try {
            this.surfaceWidth = width;
            this.surfaceHeight = height;
            if (this.previewSurface != previewSurface) {
                releaseSurface();
                this.previewSurface = previewSurface;
                if (this.previewSurface != null) {
                    this.eglSurface = this.eglCore.createWindowSurface(this.previewSurface);
                    this.eglRenderer = new SurfaceFrameBuffer(this.eglCore, this.eglSurface, this.surfaceWidth, this.surfaceHeight);
                }
            }
            this.scheduler.execute(new StateTask(this, 1));
        }
        catch (Exception e) {
            Log.e("PreviewController", "setPreviewSurface: ", e);
        }
    }

    public void playRange(long startUs, long endUs) {
        play(startUs, endUs, 0, 0, false);
    }


    /**
     * Receives playback events; StateTask posts each listener's callbacks to the Handler returned
     * by its getNotifyHandler.
     */
    public interface PlaybackListener {
        Handler getNotifyHandler();

        void onResumed();

        void onPaused();

        void onProgress(long progress);

        void onEnded();
    }

    /**
     * Frame source driven by the controller: initVideo calls setCache and setListener while
     * isReady is false, and SeekPlayTask calls seek with an EGL surface current.
     */
    public interface Renderer {

        void setCache(RenderContext cache);

        boolean isReady();

        void setListener(RenderCallback l);

        void render(BindableSurface gl, long time, boolean drawCached);

        void seek(long time);

        void release();

        interface RenderCallback {
        }
    }

    /**
     * Audio source; initAudio calls init only while isReady is false and builds the AudioTrack
     * from the returned format.
     */
    public interface MediaSource {
        AudioFormat init();

        boolean isReady();

        void feed(byte[][] outputIds, long pos);

        void seek(long time);

        void release();
    }

    static {
        BLOCKED_DEVICES.add("SM-G5308W");
        BLOCKED_DEVICES.add("OE106");
        DEBUG = true;
    }

    /**
     * Builds the executors and starts setup: glCore runs ControllerTask kind 0 for the frame pool
     * and video, and renderExecutor runs kind 1 for audio. Neither is awaited, so the constructor
     * can return before setup finishes.
     */
    public PreviewController(Renderer frameSink, MediaSource audioSource) {
        this.refreshIntervalMs = 30L;
        this.lastRefreshTime = -1L;
        this.frameSink = frameSink;
        this.audioSource = audioSource;
        this.scheduler = Executors.newSingleThreadScheduledExecutor(NamedThreadFactory.preEventSecondFactory);

        this.glCore = new GlThread();
        this.eglCore = this.glCore.eglCore;
        this.defaultSurface = this.glCore.defaultSurface;
        Log.e("PreviewController", "init:  renderGLCore");
        this.glCore.post(new ControllerTask(this, 0));
        this.renderExecutor = Executors.newSingleThreadExecutor(NamedThreadFactory.preAudioSecondFactory);
        this.renderExecutor.execute(new ControllerTask(this, 1));
    }
}
