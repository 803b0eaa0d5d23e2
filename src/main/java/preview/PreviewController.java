/*
 * Drives preview playback of a video source and an audio source across three threads. A
 * single-thread scheduler runs playback frames and control tasks, a GL thread renders, and an
 * audio executor builds the AudioTrack. The constructor posts GL setup and audio setup to their
 * threads. play schedules a repeating PlaybackTask on the scheduler; seekTo and the runOn methods
 * first pause and then queue their work on that scheduler, which orders it after tasks already
 * there. Once release4 sets released, play, pausePlayback, seekTo and the runOn methods throw
 * IllegalStateException.
 */
package preview;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.prilaren.vavcomposition.audio.AudioFormat;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import egl.EglCore;
import egl.GlThread;

import frame.RenderFrameTask;

import app.gl2.BindableSurface;
import app.gl2.SurfaceFrameBuffer;

import app.preview.PlaybackTask;

import app.player3.PlayerTask;

import render.FrameBufferPool;
import render.RenderContext;

import app.video3.LatchCountDownRunnable;

import app.task3.ActionRunnable;

import app.media.player.NamedThreadFactory;

import threading.MainHandler;

public class PreviewController {
    static final String DEBUG_TAG = "PreviewController";
    public static boolean DEBUG = true;

    public static final HashSet BLACKLIST_MODELS = new HashSet();

    static {
        BLACKLIST_MODELS.add("SM-G5308W");
        BLACKLIST_MODELS.add("OE106");
    }

    /**
     * Default period in milliseconds between PlaybackTask runs, used by play until
     * setFrameInterval changes it.
     */
    private static final long DEFAULT_FRAME_INTERVAL = 30;

    /**
     * A zero-length array used only as a monitor. play and pausePlayback hold it while touching
     * mainHandler, loopsRemaining and playbackFuture.
     */
    public final int[] lock = new int[0];

    /**
     * prepare is called only while isReady is false, on the GL thread, and receives sourceCache.
     */
    public interface VideoSource {
        void prepare(RenderContext rc);
        void seekTo(long us);
        void renderFrame(BindableSurface target, long us, boolean setTimestamp);
        boolean isReady();
        void release();
    }

    /**
     * init is called only while isReady is false, and its AudioFormat configures the AudioTrack.
     */
    public interface AudioSource {
        AudioFormat init();
        void seekTo(long us);
        void writeSamples(byte[][] audioFrameLens, long startUs);
        void release();
        boolean isReady();
    }

    public interface PlaybackListener {
        void onReady();
        void onProgress(long currentProgressUs);
        void onPaused();
        void onFinished();
        Handler getNotifyHandler();
    }

    public final VideoSource videoSource;
    public final AudioSource audioSource;

    /**
     * Keeps insertion order and ignores duplicate adds; addListener also drops null.
     */
    public final LinkedHashSet<PlaybackListener> listeners = new LinkedHashSet<>();

    /**
     * isPlaying is true while this future is non-null, not cancelled and not done. play replaces
     * it and pausePlayback clears it, both under lock.
     */
    public volatile ScheduledFuture<?> playbackFuture;
    public volatile ScheduledExecutorService scheduler;
    public ExecutorService audioExecutor;

    public FrameBufferPool sourceCache;

    public GlThread glThread;
    public EglCore eglCore;
    public volatile Surface previewSurface;
    public EGLSurface defaultSurface;
    public volatile EGLSurface eglPreviewSurface;
    public SurfaceFrameBuffer previewRenderer;
    public int previewWidth, previewHeight;

    public AudioFormat audioFormat;
    public AudioTrack audioTrack;

    /**
     * setPreviewSurface redraws at renderTime; play sets offsetTime from offsetUs.
     */
    public volatile long offsetTime, renderTime;
    public long elapsedTime;
    public volatile long startTime, endTime;
    /**
     * play sets this to loopCount, or to 0 when the range is empty or reversed; every
     * pausePlayback call resets it to 0.
     */
    public volatile int loopsRemaining;
    public volatile boolean released;

    public Handler mainHandler;

    /**
     * Read only when play schedules, so a change takes effect at the next play.
     */
    public long frameIntervalMs = DEFAULT_FRAME_INTERVAL;

    /**
     * GL setup is posted before audio setup, but they run on different threads, so either may
     * finish first.
     */
    public PreviewController(VideoSource videoSource, AudioSource audioSource) {
        this.videoSource = videoSource;
        this.audioSource = audioSource;

        scheduler = Executors.newSingleThreadScheduledExecutor(
                NamedThreadFactory.preEventAltFactory);

        // renderer and gl core
        glThread = new GlThread();
        // eglCore and defaultSurface are taken from the GL thread, so surface creation and release
        // use that thread's EGL core.
        eglCore = glThread.eglCore;
        defaultSurface = glThread.defaultSurface;
        Log.e(DEBUG_TAG, "init:  renderGLCore");
        // init gl thread env
        glThread.post(new PreviewTask(this, 0));
        // init audio env
        audioExecutor = Executors.newSingleThreadExecutor(NamedThreadFactory.preAudioAltFactory);
        audioExecutor.execute(new PreviewTask(this, 1));
    }

    /**
     * Guards the calls that queue work on the scheduler, which release4 shuts down and then sets
     * to null.
     */
    public final void checkNotReleased() {
        if (released) {
            throw new IllegalStateException("???");
        }
    }

    /**
     * Pausing first cancels playback before the task is queued. Going through the scheduler orders
     * the task after work already queued there, such as the pause follow-up.
     */
    public final void runOnAudioExecutor(final Runnable task) {
        checkNotReleased();
        pausePlayback();
        scheduler.execute(new DispatchTask(this, task, 1));
    }

    /**
     * Same path as runOnAudioExecutor, but the task ends up on the GL thread.
     */
    public final void runOnGlThread(final Runnable task) {
        checkNotReleased();
        pausePlayback();
        scheduler.execute(new DispatchTask(this, task, 0));
    }

    /**
     * Runs on the audio executor. The track uses the minimum buffer size for the format and
     * streaming mode. If the source already reports ready, this method leaves audioTrack
     * untouched.
     */
    public final void initAudioTrack() {
        if (!audioSource.isReady()) {
            audioFormat = audioSource.init();
            final int bufferByteCount = AudioTrack.getMinBufferSize(
                    audioFormat.sampleRate, audioFormat.channelConfig, audioFormat.encoding);
            audioTrack = new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    audioFormat.sampleRate,
                    audioFormat.channelConfig,
                    audioFormat.encoding,
                    bufferByteCount,
                    AudioTrack.MODE_STREAM);
        }
    }

    /**
     * Called from PreviewTask action 0 right after sourceCache is created, so the pool passed to
     * prepare is non-null.
     */
    public final void initVideoSource() {
        if (!videoSource.isReady()) {
            videoSource.prepare(sourceCache);
        }
        Log.e(DEBUG_TAG, "hhhhhhhhhhhhh:init: ");
    }

    public final void addListener(final PlaybackListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public final boolean isPlaying() {
        return playbackFuture != null
                && !playbackFuture.isCancelled()
                && !playbackFuture.isDone();
    }

    public final void removeListener(final PlaybackListener listener) {
        listeners.remove(listener);
    }

    /**
     * Floors the interval at 16 ms: 10 becomes 16, and 40 stays 40.
     */
    public final void setFrameInterval(final long intervalMs) {
        frameIntervalMs = Math.max(intervalMs, 16);
    }

    /**
     * The first block runs even when not playing, so queued handler messages are dropped and
     * looping stops. removeCallbacksAndMessages(null) removes everything posted through that
     * handler, including the shared MainHandler.handler when play picked it.
     */
    public final void pausePlayback() {
        checkNotReleased();
        synchronized (lock) {
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
            }
            loopsRemaining = 0;
        }
        if (!isPlaying()) {
            return;
        }
        if (DEBUG) {
            Log.e(DEBUG_TAG, "pause:-----------------------------------------------------------------");
        }
        synchronized (lock) {
            if (playbackFuture != null) {
                // cancel(false) does not interrupt a frame already running. The scheduler has one
                // thread, so the PlayerTask queued below runs after that frame ends.
                playbackFuture.cancel(false);
                playbackFuture = null;
            }
        }
        scheduler.execute(new PlayerTask(this, 24));
    }

    /**
     * Throws for a negative loopCount, and restarts rather than stacks when already playing. The
     * holder and onResume arrays give PlaybackTask mutable slots; holder[0] receives the task's
     * own future after scheduling. Example: startUs 2,000,000 and endUs 5,000,000 give durationUs
     * 3,000,000.
     */
    public final void play(final long startUs, final long endUs, final int loopCount,
              final long offsetUs, boolean gl) {
        checkNotReleased();
        if (loopCount < 0) {
            throw new IllegalArgumentException("loopCount->" + loopCount);
        }
        if (DEBUG) {
            Log.e(DEBUG_TAG, "play:================================================================== "
                    + "startS->" + startUs + " endS->" + endUs);
        }
        if (isPlaying()) {
            pausePlayback();
        }
        // Notifications use the calling thread's looper when it has one, otherwise the shared main
        // handler.
        if (Looper.myLooper() != null) {
            mainHandler = new Handler(Looper.myLooper());
        } else {
            mainHandler = MainHandler.handler;
        }
        final long durationUs = endUs - startUs;
        final ScheduledFuture<?>[] holder = new ScheduledFuture<?>[1];
        final boolean[] onResume = new boolean[] { true };
        synchronized (lock) {
            loopsRemaining = durationUs <= 0 ? 0 : loopCount;
            startTime = startUs;
            endTime = endUs;
            offsetTime = offsetUs;
            // The first run is immediate (delay 0), then one run every frameIntervalMs.
            // playbackFuture is published under lock together with the range fields.
            holder[0] = scheduler.scheduleAtFixedRate(new PlaybackTask(this, holder, onResume, durationUs, startUs, gl, endUs, 1),
                    0, frameIntervalMs, TimeUnit.MILLISECONDS);
            playbackFuture = holder[0];
        }
    }

    /**
     * Repeated calls only post the callback, and only when both the handler and the callback are
     * non-null. pausePlayback runs before released is set, because it checks released itself.
     */
    public final void release4(final Handler callbackHandler, final Runnable callback) {
        if (released) {
            if (callbackHandler != null && callback != null)
                callbackHandler.post(callback);
            return;
        }
        pausePlayback();
        released = true;
        releaseSurface();
        // Queued before shutdown, which still lets already submitted tasks run.
        scheduler.execute(new ActionRunnable(this, callbackHandler, callback, 21));
        scheduler.shutdown();
        scheduler = null;
    }

    /**
     * Ignored after release. Passing the same surface keeps the EGL surface and only updates the
     * stored size. Passing null releases the current surface and leaves no renderer. Errors are
     * logged, not thrown.
     */
    public final void setPreviewSurface(final Surface surface, final int width, final int height) {
        if (released) {
            return;
        }
        pausePlayback();
        try {
            previewWidth = width;
            previewHeight = height;
            if (previewSurface != surface) {
                releaseSurface();

                previewSurface = surface;
                if (previewSurface != null) {
                    eglPreviewSurface = eglCore.createWindowSurface(previewSurface);
                    previewRenderer =
                            new SurfaceFrameBuffer(
                                    eglCore,
                                    eglPreviewSurface,
                                    previewWidth,
                                    previewHeight);
                }
            }
            renderAt(renderTime, false, false);
            renderAt(renderTime, false, false);
            renderAt(renderTime, false, false);
        } catch (Exception e) {
            Log.e(DEBUG_TAG, "setPreviewSurface: ", e);
        }
    }

    /**
     * Blocks the caller until the GL thread runs the latch task posted here. An interrupt is
     * rethrown as a RuntimeException, and debug logging reports the wait in milliseconds.
     */
    public final void awaitGlThread() {
        final CountDownLatch glWaiter = new CountDownLatch(1);
        glThread.post(new LatchCountDownRunnable(glWaiter, 5));
        final long waitStart = System.currentTimeMillis();
        try {
            glWaiter.await();
        } catch (final InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (DEBUG) {
            Log.e(DEBUG_TAG, "play: debugLatchWait cost:"
                    + (System.currentTimeMillis() - waitStart));
        }

    }

    /**
     * flush drops a render not yet run before queueing this frame.
     */
    public final void renderAt(long tUs, boolean setTimeStamp, boolean flush) {
        // Without flush, renders queued earlier still run before this one.
        if (flush) {
            glThread.clearPending();
        }
        glThread.postRender(new RenderFrameTask(this, tUs, setTimeStamp, 1));
    }

    /**
     * Unlike runOnGlThread, this pauses only when already playing. The queued task is
     * app.task3.DispatchTask, not this package's DispatchTask.
     */
    public final void seekTo(final long us) {
        if (DEBUG) {
            Log.e(DEBUG_TAG, "seekTo: time->" + us + " ui thread");
        }
        checkNotReleased();
        if (isPlaying()) {
            pausePlayback();
        }

        scheduler.execute(new app.task3.DispatchTask(this, us, 11));
    }

    /**
     * Acts only when an EGL window surface exists. Pending GL work is cleared so queued renders
     * are dropped, then PreviewTask action 2 rebinds the default surface. previewSurface itself is
     * not reset here.
     */
    public final void releaseSurface() {
        if (eglPreviewSurface != null) {
            eglCore.releaseSurface(eglPreviewSurface);
            eglPreviewSurface = null;
            previewRenderer = null;
            glThread.clearPending();
            glThread.post(new PreviewTask(this, 2));
        }
    }
}
