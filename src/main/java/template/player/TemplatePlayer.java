/*
 * Plays a template composition into a SurfaceView, using several threads that share this object's
 * fields. The constructor builds a main EGL context, preview and decode contexts that share it, a
 * GL thread, a decode thread, a task handler and executors, then queues jobs that make each
 * secondary context current on its own thread. Seeks, template loads and surface events go to the
 * GL thread under message ids 101, 102 and 103, and each such post first drops pending 101
 * messages. Clip callbacks keep the AudioMixer in step under audioLock, and release tears
 * everything down, optionally waiting on a latch.
 */
package template.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.blur.handlers.TemplatePlayerSurfaceTask;
import app.loading.LoadCallback;
import app.callback2.TimestampListener;
import app.clip.holder.AudioResHolder;
import app.clip.holder.ImageResHolder;
import app.clip.holder.MediaResHolder;
import app.clip.holder.TextResHolder;
import app.clip.holder.VideoHolder;
import app.holder.ClipHolder;
import app.holder.LayerDepthImageHolder;
import app.holder.Model3DHolder;
import app.holder.ShapeHolder;
import app.player2.TaskHandler;
import app.player3.PlayerTask;
import render.FrameBufferPool;
import render.RenderContext;
import app.task2.NamedThreadFactory;
import app.task3.DispatchTask;
import app.task3.ActionRunnable;
import app.tasks.DispatchRunnable;
import app.tasks2.TaskRunnable;
import app.template.TemplateScene;
import egl.EglCore;
import app.texture.TextureManager;
import worker.DecodeThread;
import app.thumb.TaskRunner;
import app.timeline.callback.ClipResCallback;
import app.timeline.callback.HandlerHost;
import com.prilaren.libtemplate.bean.TemplateBean;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.libtemplate.bean.res.ModelClipResBean;
import com.prilaren.vavcomposition.audio.AudioMixer;
import gl.template.TextureProgram;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class TemplatePlayer implements HandlerHost, ClipResCallback {
    public final Object lock = new Object();
    /**
     * Clip holders keyed by Integer; release deactivates each one and then clears the map.
     */
    public final HashMap clipPlayers = new HashMap<>();
    /**
     * Single-permit semaphores: playSemaphore is the handoff used by runOnGlThreadSync, and
     * release returns any permit still taken so that blocked callers wake.
     */
    public final Semaphore playSemaphore = new Semaphore(1);
    public final Semaphore refreshSemaphore = new Semaphore(1);
    /**
     * A sparse map with an initial capacity of 4; release clears it.
     */
    public final SparseArray<TimestampListener> textureLayers = new SparseArray<>(4);
    public final TaskHandler handler;
    /**
     * Guards use of audioMixer: the clip callbacks and the audio playback loop all synchronize on
     * it.
     */
    public final Object audioLock = new Object();
    public final FrameBufferPool memoryPool;
    public TemplateBean template;
    public int viewHeight;
    public int viewWidth;
    /**
     * Registered with the view in the constructor and set to null by release.
     */
    public SurfaceHolder.Callback holderCallback = new TemplateSurfaceCallback();

    /** Surface events of the player's view, handed to the GL thread with the player. */
    public final class TemplateSurfaceCallback implements SurfaceHolder.Callback {
        public final TemplatePlayer player = TemplatePlayer.this;

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Surface events go under id 103, which runOnGlThread never removes and release leaves
            // queued, so later seeks cannot drop them.
            runOnGlThread(103, new TaskRunnable(this, holder, 7));
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            runOnGlThread(103, new TemplatePlayerSurfaceTask(this, width, height, holder));
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // playing is cleared on the caller's thread before the task is queued, so isPlaying
            // and the audio loop stop at once.
            playing = false;
            runOnGlThread(103, new PlayerTask(this, 5));
        }
    }
    public long durationMicros;
    public TemplateScene timeline;
    public EglCore mainEglContext;
    public TextureProgram frameRenderer;
    public DecodeThread glThread;
    public ExecutorService decodeExecutor;
    public AudioMixer audioMixer;
    public AudioTrack audioTrack;
    public ExecutorService audioExecutor;
    public EglCore previewEglContext;
    public EGLSurface previewEglSurface;
    public EglCore decodeEglContext;
    public EGLSurface decodeEglSurface;
    public DecodeThread decodeThread;
    /**
     * These flags are volatile because the audio, GL and decode threads read released and playing
     * without a lock.
     */
    public volatile boolean released;
    public Surface surface;
    /**
     * The position last requested by seekTo; the audio loop starts from it, and RenderTask's draw
     * job renders it.
     */
    public long currentTime;
    public volatile boolean playing;
    public LoadCallback renderState;
    public EGLSurface displaySurface;
    /**
     * The span set by updateRange; the audio loop wraps from rangeEnd back to rangeStart.
     */
    public long rangeStart;
    public long rangeEnd;

    public TemplatePlayer(SurfaceView surfaceView) {
        surfaceView.getHolder().addCallback(holderCallback);
        this.mainEglContext = new EglCore(null, 1);
        TextureManager.InstanceHolder.instance.init(mainEglContext, null);

        this.frameRenderer = new TextureProgram();
        this.glThread = new DecodeThread("GL Thread");
        glThread.start();

        this.decodeExecutor = Executors.newSingleThreadExecutor(NamedThreadFactory.playFactoryB);

        this.audioMixer = new AudioMixer();
        // The track streams 44,100 Hz stereo 16-bit PCM, the format the audio loop assumes when it
        // converts the frames it has written into time.
        int minBufferSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
        audioTrack.setVolume(1.0f);
        this.audioExecutor = Executors.newSingleThreadExecutor(app.media.player.NamedThreadFactory.playAudioAltFactory);

        this.memoryPool = new FrameBufferPool();
        // The pool's limit is 33,554,432, which is 32 × 1024 × 1024.
        memoryPool.setMaxSize(33554432);
        this.previewEglContext = new EglCore(mainEglContext);
        this.handler = new TaskHandler();
        // AudioTask kind 0 makes the preview context current on the handler's thread; RenderTask
        // kind 0, queued below, does the same for the decode context on the decode thread.
        handler.post(new AudioTask(this, 0));
        this.decodeEglContext = new EglCore(mainEglContext);
        this.decodeThread = new DecodeThread("Decode Thread");
        decodeThread.start();
        decodeThread.post(0, new RenderTask(this, 0));
    }

    @Override
    public void onResAdded(ClipResBean clip) {
        // Clips without audio are ignored. audioMixer is read again under the lock because release
        // sets it to null from another thread without holding audioLock; each sound is keyed by
        // the clip id.
        if (clip.resInfo.hasAudio && audioMixer != null) {
            synchronized (audioLock) {
                AudioMixer mixer = this.audioMixer;
                if (mixer != null) {
                    mixer.updateSound(clip.id, clip.resInfo.getLocalStartTime(), clip.getStartTime(), clip.resInfo.getTrimDuration(), clip.resInfo.getVolume(), clip.resInfo.getSpeed());
                }
            }
        }
    }

    @Override
    public void onResUpdated(ClipResBean clip) {
        if (clip.resInfo.hasAudio && audioMixer != null) {
            synchronized (audioLock) {
                AudioMixer mixer = this.audioMixer;
                if (mixer != null) {
                    mixer.addSound(clip.id, clip.resInfo.resPath, clip.resInfo.getLocalStartTime(), clip.getStartTime(), clip.resInfo.getTrimDuration(), clip.resInfo.getVolume(), 1.0f, false);
                }
            }
        }
    }

    @Override
    public void onResRemoved(ClipResBean clip) {
        if (clip.resInfo.hasAudio && audioMixer != null) {
            synchronized (audioLock) {
                AudioMixer mixer = this.audioMixer;
                if (mixer != null) {
                    mixer.deleteSound(clip.id);
                }
            }
        }
    }

    /**
     * Polls every 100 ms until the GL thread's handler and looper exist, then queues the load
     * under id 102; an interrupted sleep is ignored and polling continues. With no GL thread,
     * nothing is queued and callback is not passed on.
     */
    public void setTemplate(TemplateBean template2, Runnable callback) {
        if (glThread != null) {
            // Waits until the GL thread's looper is ready.
            while (true) {
                if (glThread.handler == null || glThread.handler.getLooper() == null) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                } else {
                    runOnGlThread(102, new ActionRunnable(this, template2, callback, 17));
                    return;
                }
            }
        }
    }

    /**
     * playing and currentTime change at once on the caller's thread, while the draw happens later
     * on the GL thread; a newer seek made before that draw runs replaces it, because each post
     * removes pending id-101 messages.
     */
    public void seekTo(long time) {
        playing = false;
        currentTime = time;
        runOnGlThread(101, new DispatchTask(this, time, 8));
    }

    /**
     * The seek's work on the GL thread: draws the frame at time, as seekTo's queued task does.
     */
    public void seekInternal(long time, boolean runOnMainThreadIfOnComposite) {
        drawFrame(time, runOnMainThreadIfOnComposite);
    }

    public long getDurationMs() {
        // The conversion truncates: 2,500,999 µs gives 2500 ms.
        return TimeUnit.MICROSECONDS.toMillis(durationMicros);
    }

    public void drawFrame(long timeUs, boolean runOnMainThreadIfOnComposite) {
        System.currentTimeMillis();
        // displaySurface is the EGL surface that receives the frames; without it there is nothing
        // to draw on.
        if (displaySurface == null) {
            Log.e("TemplatePlayer", "drawOnTime: GL Environment is invalid");
            return;
        }
        if (decodeThread != null) {
            // Pending id-101 work on the decode thread is dropped, since this draw supersedes it.
            decodeThread.removeMessages(101);
        }
        if (isReady()) {
            // A texture id of -1 means the timeline produced no frame.
            int textureId = timeline.drawFrame(timeUs, runOnMainThreadIfOnComposite);
            if (textureId == -1 || frameRenderer == null) {
                Log.e("TemplatePlayer", "drawToSurface: GL Res is invalid");
            } else {
                // The texture is drawn over the whole view and then presented by swapping the main
                // context's buffers into displaySurface.
                GLES20.glViewport(0, 0, viewWidth, viewHeight);
                frameRenderer.draw(textureId);
                mainEglContext.swapBuffers(displaySurface);
            }
        }
    }

    /**
     * Accepts the null latch used when release runs without waiting.
     */
    public void countDownSafely(CountDownLatch latch) {
        if (latch != null) {
            latch.countDown();
        }
    }

    public boolean isReady() {
        // Ready means not released, with a timeline loaded and a main EGL context present;
        // drawFrame and isPlaying both require it.
        return !released && timeline != null && mainEglContext != null;
    }

    public boolean isPlaying() {
        return isReady() && playing;
    }

    /**
     * With sync true, the caller blocks until every queued teardown step has counted down; with
     * sync false, the same work is queued and nothing waits.
     */
    public void release(boolean sync) {
        released = true;
        playing = false;
        textureLayers.clear();
        holderCallback = null;
        template = null;

        // Returning permits that are still taken wakes any thread blocked in runOnGlThreadSync.
        if (playSemaphore.availablePermits() == 0) {
            playSemaphore.release();
        }

        if (refreshSemaphore.availablePermits() == 0) {
            refreshSemaphore.release();
        }

        if (audioExecutor != null) {
            // shutdownNow interrupts the running audio task and discards any queued ones.
            audioExecutor.shutdownNow();
            audioExecutor = null;
        }

        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }

        AudioMixer mixer = this.audioMixer;
        // The field is cleared before TaskRunner releases the mixer on another thread, so
        // callbacks that re-check it under audioLock skip it.
        audioMixer = null;
        TaskRunner.execute(new TaskRunnable(this, mixer, 4));

        if (decodeExecutor != null) {
            decodeExecutor.shutdownNow();
            decodeExecutor = null;
        }

        // One count each for the texture manager, the decode thread, the GL thread and the handler.
        CountDownLatch latch = sync ? new CountDownLatch(4) : null;
        TextureManager.InstanceHolder.instance.release(latch);
        int size = clipPlayers.size();
        // One permit per clip holder: the decode thread's LifecycleTask waits for all of them
        // before freeing the pool. With no holders the semaphore has zero permits, and acquire(0)
        // returns at once.
        Semaphore semaphore = new Semaphore(size);
        for (Map.Entry<Integer, ClipHolder> entry : (Set<Map.Entry>) clipPlayers.entrySet()) {
            ClipHolder clipHolder = entry.getValue();
            clipHolder.deactivate(semaphore);
        }
        clipPlayers.clear();

        if (decodeThread != null) {
            // Pending seek and template messages are dropped, then teardown is queued under id 0
            // ahead of the thread's own release.
            decodeThread.removeMessages(101);
            decodeThread.removeMessages(102);
            decodeThread.post(0, new LifecycleTask(this, semaphore, size, latch, 0));
            decodeThread.release();
            decodeThread = null;
        } else {
            // A missing thread counts down on its own, so the latch still reaches zero.
            countDownSafely(latch);
        }

        if (glThread != null) {
            glThread.removeMessages(101);
            glThread.removeMessages(102);
            glThread.post(0, new DispatchRunnable(this, latch, 23));
            glThread.release();
            glThread = null;
        } else {
            countDownSafely(latch);
        }

        if (handler != null) {
            // All pending handler work is dropped before the final cleanup task is posted.
            handler.removeCallbacksAndMessages(null);
            handler.post(new TaskRunnable(this, latch, 5));
        } else {
            countDownSafely(latch);
        }

        if (sync) {
            try {
                // latch is non-null here, because it is created whenever sync is true.
                latch.await();
            } catch (InterruptedException e) {
                Log.e("TemplatePlayer", "release: ", e);
            }
        }
    }

    public ClipHolder createClipPlayer(ClipResBean clip) {
        // A null class name, like any name not listed below, falls back to an image holder.
        if (clip.getClassName() == null) {
            return new ImageResHolder(this, clip);
        }
        switch (clip.getClassName()) {
            case MNTPVideoResource:
                return new VideoHolder(this, this, clip);
            case MNTP3DAssetResource:
                return new Model3DHolder((ModelClipResBean) clip);
            case MNTPShapeResource:
                return new ShapeHolder(clip);
            case MNTPTextResource:
                return new TextResHolder(this, clip);
            case MNTPLDIResource:
                return new LayerDepthImageHolder(clip);
            case MNTPDrawableResource:
                return new MediaResHolder(this, this, clip);
            case MNTPAudioResource:
                return new AudioResHolder(this, clip);
            default:
                return new ImageResHolder(this, clip);
        }
    }

    public void updateRange(ClipResBean firstRes) {
        // With a first resource, the range is that resource's start–end span; otherwise it is the
        // whole composition, for example 0 to 8,000,000 for a durationMicros of 8,000,000.
        if (firstRes != null) {
            long start = firstRes.getStartTime();
            long end = firstRes.getEndTime();
            rangeStart = start;
            rangeEnd = end;
        } else {
            long duration = durationMicros;
            rangeStart = 0;
            rangeEnd = duration;
        }
    }

    public void runOnGlThread(int id, Runnable runnable) {
        if (glThread == null) {
            return;
        }
        // Called from the GL thread, the job runs inline at once and no pending messages are
        // removed.
        if (glThread.handler.getLooper().getThread() == Thread.currentThread()) {
            runnable.run();
            return;
        }
        // Removing id 101 first lets this job replace any pending seeks; when the id is 101
        // itself, only the latest posted seek remains.
        glThread.removeMessages(101);
        glThread.post(id, runnable);
    }

    /**
     * On the GL thread the job runs inline and the semaphore is not touched.
     */
    public void runOnGlThreadSync(Runnable runnable) {
        if (glThread == null) {
            return;
        }
        if (glThread.handler.getLooper().getThread() == Thread.currentThread()) {
            runnable.run();
            return;
        }
        glThread.removeMessages(101);
        try {
            // playSemaphore has one permit and works as a handoff. This acquire takes the permit,
            // and the second acquire below blocks until it is released elsewhere. The finally then
            // returns it. release() also frees it, so a waiter is not stuck. The hand-off goes
            // under 103, which nothing removes: under 101 a playback tick or seek posted before
            // it ran would drop it, and the permit would never come back.
            playSemaphore.acquire();
            Log.e("TemplatePlayer", "runOnGLThreadSyn: mPlaySemaphore  get");
            glThread.post(103, new DispatchRunnable(this, runnable, 24));
        } catch (InterruptedException e) {
            Log.e("TemplatePlayer", "refreshResHolder 1: ", e);
        }
        try {
            playSemaphore.acquire();
        } catch (InterruptedException e2) {
            Log.e("TemplatePlayer", "refreshResHolder 2: ", e2);
        } finally {
            playSemaphore.release();
        }
    }

    @Override
    public RenderContext getFrameSource() {
        return memoryPool;
    }

    @Override
    public TaskHandler getTrackSource() {
        return handler;
    }

    @Override
    public void postDelayed(int type, Runnable runnable, long delay) {
        // After release sets decodeThread to null, posts are silently dropped.
        if (decodeThread != null) {
            decodeThread.postDelayed(type, runnable, delay);
        }
    }

    @Override
    public void post(int type, Runnable runnable) {
        // A plain post is a zero-delay postDelayed to the decode thread.
        postDelayed(type, runnable, 0L);
    }
}
