/*
 * Drives preview playback over a time range. A single-thread scheduler runs the fixed-rate
 * playback ticks and the seek and pause tasks, a GL thread renders frames into an EGL window
 * surface built from the Android Surface, and a separate single-thread executor handles audio.
 * Decoding and mixing are delegated to the DecoderHost and MixerHost passed in, and progress goes
 * to the registered listeners on their own handlers. pause, play and seekTo throw
 * IllegalStateException once released is set, while setPreviewSurface returns quietly.
 */
package app.preview;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.prilaren.vavcomposition.audio.AudioFormat;

import render.FrameBufferPool;
import render.RenderContext;
import egl.EglCore;
import egl.GlThread;
import app.gl2.SurfaceFrameBuffer;
import threading.MainHandler;
import app.bramevik.GlRenderer;
import app.media.player.NamedThreadFactory;
import app.player3.PlayerTask;
import app.garlator.callbacks.PlayerTaskRunnable;
import app.video3.LatchCountDownRunnable;
import gammamath.Strings;
import app.gl2.BindableSurface;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PreviewController {

    public static boolean debugEnabled = true;

    public final MixerHost mixerHost;
    public final DecoderHost decoderHost;

    /**
     * Insertion-ordered, so listeners are notified in the order they were added.
     */
    public final LinkedHashSet<ProgressListener> listeners = new LinkedHashSet<>();
    /**
     * Single thread, so playback ticks, seeks and the pause task never overlap and run in the
     * order they were submitted.
     */
    public volatile ScheduledExecutorService scheduler;
    public ExecutorService executor;
    /**
     * Future of the current fixed-rate playback run; null or cancelled when not playing (see
     * onPlay()).
     */
    public volatile ScheduledFuture<?> future;
    public Handler handler;
    /**
     * Zero-length array used only as a monitor for the loop state and the playback future.
     */
    public final int[] lock = new int[0];
    /**
     * Loops still to play: 0 when the range is empty or after pause(), and decremented by each
     * tick that reaches the end of the range.
     */
    public volatile int loopRemaining;
    public volatile long endTime;
    public volatile long startTime;
    /**
     * Wall-clock millisecond anchor from which playback ticks measure elapsed time; written once
     * per run, by the first tick.
     */
    public long lastRenderTime;
    /**
     * Delay before a loop restart is posted, taken from the offset argument of play().
     */
    public volatile long frameDelayMs;

    // gl相关
    public EglCore glDisplay;
    public GlThread glCore;
    public EGLSurface eglSurface;
    public volatile EGLSurface eglPreviewSurface;
    public SurfaceFrameBuffer previewInput;
    public FrameBufferPool framePool;

    public volatile Surface surface;
    public int width;
    public int height;
    public GlRenderer renderer;
    public AudioTrack audioTrack;
    public AudioFormat audioFormat;
    /**
     * Gates the wait that the playback tick makes before rendering.
     */
    public boolean renderPending = false;
    /**
     * Current playback position, set by each tick to start plus the clamped elapsed time, and
     * rendered again by setPreviewSurface.
     */
    public volatile long currentTimeUs;
    /**
     * Period of the playback schedule: one tick every 30 ms, about 33 per second.
     */
    public long frameIntervalMs = 30L;
    public volatile boolean released;

    /**
     * Static set of device model strings, filled once when the class loads.
     */
    public static final HashSet<String> quirkDevices = new HashSet<>();

    static {
        quirkDevices.add("SM-G5308W");
        quirkDevices.add("OE106");
    }

    public PreviewController(DecoderHost decoderHost, MixerHost mixerHost) {
        this.decoderHost = decoderHost;
        this.mixerHost = mixerHost;

        this.scheduler = Executors.newSingleThreadScheduledExecutor(NamedThreadFactory.preEventFactory);

        // The GL thread supplies the EGL core and base surface that this controller reuses; its
        // init task is posted right after.
        glCore = new GlThread();
        glDisplay = glCore.eglCore;
        eglSurface = glCore.eglSurface;
        Log.e("PreviewController", "init:  renderGLCore");
        glCore.post(new PreviewInitRunnable(this, 1));

        // Audio init runs on its own single thread, separate from both the scheduler and the GL
        // thread.
        executor = Executors.newSingleThreadExecutor(NamedThreadFactory.preAudioFactory);
        executor.execute(new PreviewInitRunnable(this, 2));
    }

    /**
     * Throws IllegalStateException once released is set; called first by pause, play and seekTo.
     */
    public final void checkNotReleased() {
        if (released) throw new IllegalStateException("???");
    }

    /**
     * The mixer and AudioTrack are created only on the first call, while the mixer host is not
     * ready. The track buffer is the platform minimum for the mixer's output format.
     */
    public final void initAudio() {
        // The isReady() check means a later call, once the mixer is ready, leaves the existing
        // track in place.
        if (!mixerHost.isReady()) {
            audioFormat = mixerHost.init();
            int bufferSize = AudioTrack.getMinBufferSize(audioFormat.sampleRate, audioFormat.channelConfig, audioFormat.encoding);
            audioTrack = new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    audioFormat.sampleRate,
                    audioFormat.channelConfig,
                    audioFormat.encoding,
                    bufferSize,
                    AudioTrack.MODE_STREAM
            );
        }
    }

    /**
     * The decoder host builds its renderer and layer on the frame pool only once, while it is not
     * ready.
     */
    public final void initGL() {
        if (!decoderHost.isReady()) {
            decoderHost.setCache(framePool);
        }
        Log.e("PreviewController", "hhhhhhhhhhhhh:init: ");
    }

    /**
     * Always clears queued loop restarts and the loop count, even when not playing, so a restart
     * posted by a tick at the end of a range cannot resume playback.
     */
    public final void pause() {
        checkNotReleased();
        synchronized (lock) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            loopRemaining = 0;
        }
        if (!onPlay()) return;

        if (debugEnabled) {
            Log.e("PreviewController", "pause:-----------------------------------------------------------------");
        }

        // Cancelling without interrupt lets a tick that is already running finish; that tick then
        // sees the cancellation and skips its progress report and end handling.
        synchronized (lock) {
            if (future != null) {
                future.cancel(false);
                future = null;
            }
        }
        scheduler.execute(new PlayerTask(this, 9));
    }

    /**
     * Starts a fixed-rate run over start to end. Example: start 0, end 3,000,000, loop count 2 and
     * offset 500 give a duration of 3,000,000 and a tick every 30 ms. At the end the count drops
     * to 1, is reset to 0, and no restart is posted. With end equal to start, the duration is 0
     * and the loop count is forced to 0.
     */
    public final void play(final long start, final long end, int loopRemaining, long offset, boolean pause) {
        checkNotReleased();
        if (loopRemaining < 0) throw new IllegalArgumentException("loopCount->" + loopRemaining);
        final long duration = end - start;

        if (debugEnabled) {
            Strings.appendAndLog(Strings.newBuilderWith("play:================================================================== startS->", start,
                    " endS->"), end, "PreviewController");
        }

        // A run in progress is paused first, which also clears its queued restarts.
        if (onPlay()) {
            this.pause();
        }
        // Loop restarts are posted to the caller's looper when it has one, and otherwise to the
        // shared main handler.
        if (Looper.myLooper() != null) {
            handler = new Handler(Looper.myLooper());
        } else {
            handler = MainHandler.handler;
        }

        // A fresh first-tick flag for this run, shared by every tick of the schedule.
        final boolean[] run = new boolean[]{true};
        synchronized (lock) {
            this.loopRemaining = duration <= 0 ? 0 : loopRemaining;
            startTime = start;
            endTime = end;
            frameDelayMs = offset;
            // The task receives the array before scheduling, so it can later cancel the very
            // future it runs under; slot 0 is filled once scheduleAtFixedRate returns.
            final ScheduledFuture[] future = new ScheduledFuture[]{null};
            future[0] = scheduler.scheduleAtFixedRate(new PlaybackTask(this, future, run, duration, start, pause, end, 0), 0, frameIntervalMs, TimeUnit.MILLISECONDS);
            this.future = future[0];
        }
    }

    public final void releasePreviewSurface() {
        // Acts only when a preview surface exists: it releases the surface, drops any GL work
        // still queued, and posts the GL init task again.
        if (eglPreviewSurface != null) {
            glDisplay.releaseSurface(eglPreviewSurface);
            eglPreviewSurface = null;
            previewInput = null;

            glCore.clearQueue();
            glCore.post(new PreviewInitRunnable(this, 0));
        }
    }

    /**
     * With clearPending, a render queued but not yet run is dropped first, so the newest time
     * wins.
     */
    public final void renderFrame(long timeUs, boolean playing, boolean clearPending) {
        if (clearPending) {
            glCore.clearQueue();
        }
        glCore.enqueue(new SeekRunnable(this, timeUs, playing, 0));
    }

    /**
     * Stops a running playback, then queues the seek on the scheduler, so it runs after any tick
     * or pause task already queued.
     */
    public final void seekTo(long time) {
        if (debugEnabled) {
            Log.e("PreviewController", "seekTo: time->" + time + " ui thread");
        }
        checkNotReleased();
        if (onPlay()) {
            pause();
        }
        scheduler.execute(new PlayerTaskRunnable(this, time, 5));
    }

    public final void setPreviewSurface(Surface surface, int width, int height) {
        // After release, returns quietly instead of throwing.
        if (released) return;

        pause();

        try {
            this.width = width;
            this.height = height;

            // The EGL window surface is rebuilt only when a different Surface object arrives; the
            // same Surface with a new size only updates width and height.
            if (this.surface != surface) {
                this.releasePreviewSurface();
                this.surface = surface;
                // A null surface releases the old one and leaves no preview target.
                if (this.surface != null) {
                    eglPreviewSurface = glDisplay.createWindowSurface(this.surface);
                    previewInput = new SurfaceFrameBuffer(glDisplay, eglPreviewSurface, this.width, this.height);
                }
            }

            // Three renders of the current position are queued without clearing the queue, so all
            // three run.
            renderFrame(currentTimeUs, false, false);
            renderFrame(currentTimeUs, false, false);
            renderFrame(currentTimeUs, false, false);

        } catch (Exception e) {
            Log.e("PreviewController", "setPreviewSurface: ", e);
        }
    }

    /**
     * Returns once the GL thread has run a latch task posted now; an interrupt while waiting is
     * rethrown as RuntimeException.
     */
    public final void waitForRenderLatch() {
        CountDownLatch tmp = new CountDownLatch(1);
        glCore.post(new LatchCountDownRunnable(tmp, 4));
        long t = System.currentTimeMillis();
        try {
            tmp.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (debugEnabled) {
            Log.e("PreviewController", "play: debugLatchWait cost:" + (System.currentTimeMillis() - t));
        }
    }

    /**
     * A future that was cancelled or has finished, including by an exception, counts as not
     * playing.
     */
    public final boolean onPlay() {
       return future != null && !future.isCancelled() && !future.isDone();
    }

    /**
     * Audio side: init returns the output format used to size the AudioTrack, and isReady tells
     * initAudio whether setup is still needed.
     */
    public interface MixerHost {
        AudioFormat init();

        boolean isReady();

        void feed(byte[][] frames, long timeUs);

        void release();

        void seek(long timeUs);
    }

    /**
     * Video side: setCache receives the frame pool, and isReady tells initGL whether that step is
     * still needed.
     */
    public interface DecoderHost {
        void setCache(RenderContext renderContext);

        void release();

        void setListener(RenderCallback callback);

        void render(BindableSurface target, long timeUs, boolean singleFrame);

        boolean isReady();

        void seek(long timeUs);

        interface RenderCallback {}
    }

    /**
     * Each callback reaches its listener through the handler that the listener returns from
     * getNotifyHandler.
     */
    public interface ProgressListener {
        void onProgressChanged(long timeUs);

        void onPlay();

        void onRender();

        void onStop();

        Handler getNotifyHandler();
    }

}
