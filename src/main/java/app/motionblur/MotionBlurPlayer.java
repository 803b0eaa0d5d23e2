/*
 * Builds a motion-blur preview player around one source file. A root EGL context serves the GL
 * thread, two contexts sharing it back the YUV-decode and optical-flow threads, and an
 * AudioMixer-backed media source supplies audio. Decoded presentation times are kept in a sorted
 * set, which renderFrame uses to choose plain or blur-range mode. renderFrame then posts a seek
 * task to the decode thread, blocks on the two-permit decodeSemaphore until permits come back, and
 * posts a render to the GL thread. decodeTo seeks, decodes to a requested time, then waits on
 * decodeLock for a signal from another thread.
 */
package app.motionblur;

import android.app.Activity;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.EGLSurface;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.weltetec.offrame.player.opticalflow.OpticalFlowObj;
import com.prilaren.vavcomposition.audio.AudioFormat;
import com.prilaren.vavcomposition.audio.AudioMixer;

import app.blur.handlers.ExportTask;
import app.blur.handlers.IntensityChangeListener;
import app.buffer.DoubleBuffer;
import app.gl3.ExternalTextureProgram;
import app.media.player.NamedThreadFactory;
import app.thread.HandlerWorker;
import egl.EglCore;
import app.flow.FlowProcessor;
import gl.template.TextureProgram;
import playback.PlayerListener;
import preview2.PreviewController;
import app.render.RenderPermits;
import texture.YuvDecoder;

import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public final class MotionBlurPlayer {

    public final PreviewController.MediaSource mediaSource;
    public final String sourcePath;

    public SurfaceView surfaceView;
    public SurfaceCallback surfaceCallback;

    public int width;
    public int height;

    public OpticalFlowObj opticalFlow;
    public final DoubleBuffer frameBuffer;

    public FlowProcessor filter;// 定义光流处理器 FlowProcessor 对象
    public TextureProgram frameProcessor;
    public ExternalTextureProgram renderer;
    public RenderPermits renderSemaphore;

    public EglCore eglContext;
    public YuvDecoder decoder;//Yuv解码器
    /**
     * decodeTo waits on this monitor while the flag is false and clears it afterwards, so the
     * waking side must set it true before notify.
     */
    public final boolean[] decodeLock = {false};
    /**
     * Sorted and free of duplicates; renderFrame reads the first two entries to find where blur
     * mode may start.
     */
    public final TreeSet<Long> presentationTimes = new TreeSet<>();

    public boolean reverse;
    /**
     * renderFrame takes both permits before posting a seek and again after it, so it waits until
     * other code returns them; decodeTo gives one back when it exits early.
     */
    public final Semaphore decodeSemaphore = new Semaphore(2);// 定义一个信号量 decodeSemaphore，初始许可数为2

    public final HandlerWorker glThread;
    public final HandlerWorker yuvThread;
    public final HandlerWorker flowThread;
    public ExecutorService timelineExecutor;
    public boolean useBlurRange;

    public final Object lock = new Object();
    public volatile boolean released;
    public volatile boolean renderPending;
    public volatile boolean inputEnded;

    public EGLSurface glSurface;
    public EglCore decodeEglContext;
    public EglCore flowEglContext;
    public EGLSurface decodeSurface;
    public EGLSurface flowSurface;

    public int flowMode;
    public int blurLevel;
    public PlaybackListener playbackListener;

    public int frameRate = 30;
    public long cachedFrameUs;

    /**
     * After a mode change, renderFrame resets these markers to start -1, end -1 and limit -2,
     * which makes the next blur-mode frame miss the range and seek.
     */
    public volatile long rangeStartUs;
    public volatile long rangeEndUs;
    public volatile long rangeLimitUs;

    public ExecutorService decodeExecutor;
    public HandlerWorker seekThread;

    public final SparseArray<PlayerListener> playerListeners = new SparseArray<>(4);
    /**
     * -1 matches neither mode, so the first renderFrame call always resets the range markers.
     */
    public int state = -1;

    public final float[] transformMatrix = new float[16];

    public MotionBlurPlayer(SurfaceView surface, final String path, final long durationUs, int mode) throws IllegalStateException {
        sourcePath = path;
        surfaceView = surface;
        SurfaceHolder holder = surfaceView.getHolder();
        if (surfaceCallback == null) {
            surfaceCallback = new SurfaceCallback(this);
        }
        holder.addCallback(surfaceCallback);
        // 是否使用 rife 算法
        boolean useRife = mode == 2;
        opticalFlow = new OpticalFlowObj(useRife);
        frameBuffer = new DoubleBuffer();

        // The flow engine is chosen by OpticalFlowObj above; the blur pass reads its flow the same way.
        filter = new FlowProcessor();
        frameProcessor = new TextureProgram();
        renderer = new ExternalTextureProgram();
        renderSemaphore = new RenderPermits();

        eglContext = new EglCore(null);//EGL上下文
        glThread = new HandlerWorker("GL Thread");//GL线程

        // The decode and flow contexts are created sharing eglContext, so the root context must
        // exist first.
        decodeEglContext = new EglCore(eglContext);
        decodeSurface = decodeEglContext.createSurface();

        yuvThread = new HandlerWorker("YUV Decode");//YUV 解码
        yuvThread.postMessage(0, new PlayerTask(this, 0));

        flowEglContext = new EglCore(eglContext);
        flowSurface = flowEglContext.createSurface();// 创建一个 EGLSurface
        flowThread = new HandlerWorker("Optical Flow");//创建一个名为“Optical Flow”的 HandlerWorker 对象，执行flow任务
        flowThread.postMessage(0, new RenderTask(this, 0));

        decodeExecutor = Executors.newSingleThreadExecutor(NamedThreadFactory.playFactory);// 创建一个单线程执行器 decodeExecutor
        seekThread = new HandlerWorker("Seeking");//创建一个名为“Seeking”的 HandlerWorker 对象

        timelineExecutor = Executors.newSingleThreadExecutor(app.task2.NamedThreadFactory.preAudioFactory);//创建一个单线程执行器 timelineExecutor
        // 创建媒体源audio
        mediaSource = new PreviewController.MediaSource() {
            @Override
            public AudioFormat init() {// 初始化媒体源
                audioMixer = new AudioMixer();
                audioMixer.addAudio(0, path, 0, 0, durationUs, 1f, 1f, true);
                return AudioMixer.AUDIO_FORMAT;// 返回播放格式
            }

            @Override
            public void seek(long timeUs) {// 设置播放时间
                audioMixer.seekTo(timeUs);
            }

            @Override
            public void feed(byte[][] inputBuffers, long timeUs) {// 提供音频数据
                inputBuffers[0] = audioMixer.readFrame(timeUs);
            }

            @Override
            public void release() {// 释放媒体源
                if (audioMixer != null) {
                    audioMixer.destroy();
                    audioMixer = null;
                }
            }

            @Override
            public boolean isReady() {// 判断播放器是否准备
                return audioMixer != null;
            }
        };
        timelineExecutor.execute(new PlayerTask(this, 1));
    }

    // 解码到指定时间，并等待 GL 线程处理完该帧
    public final void decodeTo(long timeUs, boolean reverse) {
        // A forward request seeks only if it reaches the decoder's next known timestamp and stays
        // below the duration; otherwise decoding continues from the current position. Example: at
        // 1,000,000 with nextTimestampUs 2,000,000, a request for 3,000,000 seeks but one for
        // 1,500,000 does not. A request at or before the current time always seeks.
        if (timeUs > decoder.currentTimeUs) {
            long syncTimeUs = decoder.nextTimestampUs;
            if (syncTimeUs != -1L && timeUs >= syncTimeUs && timeUs < decoder.durationUs) {
                decoder.seekTo(timeUs);
            }
        } else {
            decoder.seekTo(timeUs);
        }
        this.reverse = reverse;
        // seekExact is repeated until it returns 3 or 2 or the player is released. A 3 goes on to
        // wait for the frame, while a 2 or an exception returns at once after giving back one
        // decodeSemaphore permit.
        while (!released) {
            int result;
            try {
                result = decoder.seekExact(timeUs);
            } catch (Exception e) {
                Log.e("MotionBlurPlayer", "decodeTime: ", e);
                decodeSemaphore.release(1);
                return;
            }
            if (result == 3) {
                break;
            }
            if (result == 2) {
                decodeSemaphore.release(1);
                return;
            }
        }
        synchronized (decodeLock) {
            // Waits only if the signal has not already arrived and the player is not released. The
            // flag is then cleared, even after an interrupt, so the next call needs a fresh
            // signal.
            if (!released && !decodeLock[0]) {
                try {
                    decodeLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            decodeLock[0] = false;
        }
    }

    public final boolean isPlayable() {//是否可播放
        return !released
                && decoder != null
                && decoder.initialized
                && mediaSource != null;
    }

    public AudioMixer audioMixer;
    public AudioFormat audioFormat;
    public AudioTrack audioTrack;// 音轨对象

    /**
     * Does work only while audioMixer is null; mediaSource.init sets it, so later calls do nothing
     * until the source is released. The track uses the minimum buffer size AudioTrack reports for
     * the mixer's format.
     */
    public final void initAudio() {
        boolean audioInitialized = audioMixer != null;
        if (!audioInitialized) {
            audioFormat = mediaSource.init();// 初始化音频
            int bufferSize = AudioTrack.getMinBufferSize(audioFormat.sampleRate, audioFormat.channelConfig, audioFormat.encoding);// 设置缓冲区大小
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, audioFormat.sampleRate, audioFormat.channelConfig, audioFormat.encoding, bufferSize, AudioTrack.MODE_STREAM);
        }
    }

    public long startTimeUs;
    public long pendingTimeUs;

    public interface PlaybackListener {
    }

    public final void renderBlur(long startUs, long endUs) {
        if (!isPlayable() || renderPending) {
            return;
        }
        if (decodeExecutor == null) {
            return;
        }
        renderPending = true;
        // renderPending is set before queuing, so calls made while it is true return early.
        // Passing the flags as one-element arrays keeps their contents changeable after the task
        // receives them.
        final boolean[] isFinished = {true};
        final boolean[] hasException = {false};
        decodeExecutor.execute(new PlaybackLoopTask(this, startUs, endUs, isFinished, hasException));
    }

    /**
     * Fills presentationTimes in sorted order by stepping the decoder from 0. It stops at end of
     * stream, past the duration, on a decoder exception, or when currentTimeUs did not move during
     * one step. Negative times are not stored. playbackListener must be an IntensityChangeListener.
     */
    public final void recordPresentationTimes() {
        decoder.seekTo(0);
        final long duration = decoder.durationUs;
        long decodeTime;
        long nextTime = decoder.currentTimeUs;
        long lastTime = decoder.currentTimeUs;
        boolean first = true;
        while (isPlayable()) {
            if (decoder.endOfStream || nextTime > duration) {
                break;
            }
            // The first pass is exempt from this check because lastTime and nextTime start out
            // equal.
            if (lastTime == nextTime && !first) {
                break;
            }
            first = false;
            lastTime = nextTime;
            try {
                decodeTime = decoder.advanceAndGetTime();
            } catch (Exception e) {
                Log.e("MotionBlurPlayer", "recordAllPresentationTimeUs: ", e);
                break;
            }
            nextTime = decoder.currentTimeUs;

            if (decodeTime >= 0) {
                presentationTimes.add(decodeTime);
            }

            // produce listener
            if (playbackListener != null) {// 在 UI 线程通知进度
                Activity activity = ((IntensityChangeListener) playbackListener).activity;
                // Example: decodeTime 2,500,000 of 10,000,000 reports 25; the percentage is sent
                // even when decodeTime is negative and was not stored.
                activity.runOnUiThread(new ExportTask(activity, (int) (decodeTime * 1.0F / duration * 100.0F), 1));
            }
        }

        // completed listener
        if (playbackListener != null) {
            Activity activity = ((IntensityChangeListener) playbackListener).activity;
            activity.runOnUiThread(new ExportTask(activity, 100, 1));
        }
    }

    public final void postToGlThread(int what, Runnable runnable) {
        if (glThread == null) {
            return;
        }
        // On the GL thread the task runs at once. Otherwise any pending message with what 1 is
        // cancelled first, whatever what is, so only the latest render request waits in the queue.
        if (glThread == Thread.currentThread()) {
            runnable.run();
        } else {
            glThread.cancelMessages(1);
            glThread.postMessage(what, runnable);
        }
    }

    public final void renderFrame(final long timeStamp) {
        if (!isPlayable() || presentationTimes.isEmpty()) {
            return;
        }
        long firstUs = presentationTimes.first();// 获取 presentationTimes 第一个元素的 firstUs
        Long lastUs = presentationTimes.higher(firstUs);// 获取 presentationTimes 第二个元素
        // Example: times {0, 33333, 66666} give 33333, so a timestamp of 20000 stays in mode 0
        // even with useBlurRange set; with a single time, that time is used.
        long firstFrameTime = lastUs != null ? lastUs : firstUs;

        final int mode = (useBlurRange && timeStamp >= firstFrameTime) ? 1 : 0;
        if (state != mode) {
            state = mode;
            rangeStartUs = -1L;
            rangeEndUs = -1L;
            rangeLimitUs = -2L;
        }
        if (mode == 1) {
            // Renders directly when the timestamp is at or past rangeEndUs and either below
            // rangeLimitUs or the two markers are equal. Right after a reset (end -1, limit -2),
            // neither alternative holds, so a seek follows.
            if (timeStamp >= rangeEndUs &&
                    (timeStamp < rangeLimitUs || rangeLimitUs == rangeEndUs)) {
                requestRender();
            } else {
                try {
                    // Takes both permits, posts a SeekRangeTask that replaces any pending one,
                    // then blocks until two permits are free again. That needs two releases by
                    // other code before the permits are returned and the render is requested.
                    decodeSemaphore.acquire(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                yuvThread.postReplacingTask(new SeekRangeTask(this, timeStamp, 0));
                try {
                    decodeSemaphore.acquire(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    decodeSemaphore.release(2);
                }
                requestRender();
            }
        } else {
            try {
                // Acquiring 2 and releasing 1 leaves one permit held. The second acquire of 2
                // therefore waits for a single release, such as the one decodeTo gives back when
                // it exits early.
                decodeSemaphore.acquire(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                decodeSemaphore.release(1);
            }
            yuvThread.postReplacingTask(new SeekTask(this, timeStamp, 1));
            try {
                decodeSemaphore.acquire(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                decodeSemaphore.release(2);
            }
            postToGlThread(1, new RenderTask(this, 1));
        }
    }

    /**
     * Posts under what 1, so it replaces any render still queued through postToGlThread.
     */
    public final void requestRender() {
        postToGlThread(1, new PlayerTask(this, 2));
    }
}
