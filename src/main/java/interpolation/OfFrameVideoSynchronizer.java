package interpolation;

import android.opengl.EGLSurface;
import android.util.Log;
import android.view.Surface;

import com.weltetec.offrame.player.opticalflow.OpticalFlowObj;
import com.weltetec.rife.jni.RifeNative;

import app.buffer.DoubleBuffer;
import app.gl3.ExternalTextureProgram;
import app.gl3.MatrixTextureProgram;
import app.render.RenderPermits;
import app.thread.HandlerWorker;
import egl.EglCore;
import gl.GlUtil;
import listeners.LongCallback;
import media.decoder.VideoDecoder;
import shader.FrameInterpolateFBShader;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

/**
 * Preview twin of FrameSynchronizer that can show in-between frames. Seeks run on seekWorker and
 * decode the frame pair around the wanted time (markTime and endMark) into renderData on the
 * render thread. While interpolate is set the pair is drawn by interpolateMode: 0 moves the frames
 * along their optical flow, 1 mixes them by progress, 2 shows the RIFE model's frame from rife.
 * Otherwise the decoded frame is drawn as it is.
 */
public final class OfFrameVideoSynchronizer {
    public VideoDecoder decoder;
    public Listener frameCallback;
    public LongCallback progressCallback;
    public EglCore eglCore;
    public EGLSurface eglSurface;
    public volatile boolean released;
    public long baseTime;
    /** The time of the latest seek that asked to be reported; only its frame is reported. */
    public volatile long requestedTime = -1;
    public volatile long markTime = -1;
    public volatile long endMark = -1;
    public long lastTime = -1;
    public boolean decoding;
    public boolean interpolate;
    // 1 while the last seek interpolated, 0 otherwise; the frame copy computes flow only in 1
    public int lastIndex = -1;
    public int interpolateMode;
    public int width;
    public int height;
    public int frameWidth;
    public int frameHeight;
    public long lastCallbackTime;
    public long startTimeMs;
    public volatile boolean seeking;
    public volatile boolean shouldShow;
    public final Semaphore seekSemaphore = new Semaphore(1);
    /**
     * Two permits. Each decode method returns one when the decoder throws or reports result 2; the
     * frame's copy on the render thread returns the other.
     */
    public final Semaphore semaphore = new Semaphore(2);
    // monitor and frame-arrived flag: a decode waits while it is false and resets it afterwards
    public final boolean[] decodeLock = new boolean[]{false};
    public final float[] transformMatrix = new float[16];
    public final DoubleBuffer renderData = new DoubleBuffer();
    public OpticalFlowObj opticalFlow;
    public RifeNative rife;
    public final HandlerWorker renderThread = new HandlerWorker("render");
    public HandlerWorker seekWorker = new HandlerWorker("Seeking");
    public int textureId = GlUtil.createTexture();
    public ExternalTextureProgram renderer = new ExternalTextureProgram();
    public RenderPermits rgbConverter = new RenderPermits();
    public FrameInterpolateFBShader shader = new FrameInterpolateFBShader();
    public MatrixTextureProgram textureRenderer = new MatrixTextureProgram();

    public final boolean isReady() {
        return !released && decoder != null && decoder.running;
    }

    /**
     * Runs inline when already on the render thread. Otherwise pending tasks of kind cancelWhat
     * are dropped first (none for -1), then the task is posted as kind what.
     */
    public final void runOnRenderThread(int cancelWhat, int what, Runnable runnable) {
        if (renderThread == Thread.currentThread()) {
            runnable.run();
            return;
        }
        if (cancelWhat != -1) {
            renderThread.cancelMessages(cancelWhat);
        }
        renderThread.postMessage(what, runnable);
    }

    // Decoder results: 3 means the frame is on its way, 2 aborts the request
    public final void decodeNormal(long timeUs) {
        decoding = true;
        while (!released) {
            int result;
            try {
                result = decoder.decodeAt(timeUs);
            } catch (Exception e) {
                Log.e("OfFrameVideoSynchronize", "decodeNormal: ", e);
                semaphore.release(1);
                return;
            }
            if (result == 3) {
                break;
            }
            if (result == 2) {
                semaphore.release(1);
                return;
            }
        }
        awaitFrame();
    }

    /** The later frame of the pair; unlike the other two paths it clears the decoding flag. */
    public final void decodePost(long timeUs) {
        if (timeUs < decoder.prevSyncTimeUs || timeUs >= decoder.nextSyncTimeUs) {
            decoder.seekTo(timeUs);
        }
        decoding = false;
        while (!released) {
            int result;
            try {
                result = decoder.decodeAtLogged(timeUs);
            } catch (Exception e) {
                Log.e("OfFrameVideoSynchronize", "decodePost: ", e);
                semaphore.release(1);
                return;
            }
            if (result == 3) {
                break;
            }
            if (result == 2) {
                semaphore.release(1);
                return;
            }
        }
        awaitFrame();
    }

    /**
     * The frame at or before timeUs, stepping back a segment when the decoder moves past the
     * target.
     */
    public final void decodePre(long timeUs) {
        decoding = true;
        boolean stepBack = false;
        while (!released) {
            long previousStart = decoder.prevSyncTimeUs;
            if (timeUs < decoder.prevSyncTimeUs
                    || (decoder.nextSyncTimeUs != -1L && timeUs >= decoder.nextSyncTimeUs)) {
                decoder.seekTo(timeUs);
            }
            int result;
            try {
                result = decoder.decodeAtMode(timeUs, stepBack);
            } catch (Exception e) {
                Log.e("OfFrameVideoSynchronize", "decodePre: ", e);
                semaphore.release(1);
                return;
            }
            if (result == 3) {
                break;
            }
            if (result == 2) {
                semaphore.release(1);
                return;
            }
            if (decoder.prevSyncTimeUs > timeUs) {
                timeUs = previousStart < 0L ? decoder.prevSyncTimeUs : previousStart;
                stepBack = true;
            }
        }
        awaitFrame();
    }

    // The wait is skipped once released; the flag is cleared so the next request waits for its own frame.
    private void awaitFrame() {
        synchronized (decodeLock) {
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

    /** Told the seek's time and the time of the frame that it shows. */
    public interface Listener {
        void onProgress(long seekTimeUs, long frameTimeUs);
    }

    /**
     * Render thread: puts the EGL context on the output surface and builds the optical flow,
     * which needs the native library; without it frames are not copied and nothing is shown.
     */
    public static final class SurfaceSetupTask implements Runnable {
        public final OfFrameVideoSynchronizer synchronizer;
        public final Surface surface;
        public final CountDownLatch latch;
        public final int kind;

        public SurfaceSetupTask(OfFrameVideoSynchronizer synchronizer, Surface surface, CountDownLatch latch, int kind) {
            this.synchronizer = synchronizer;
            this.surface = surface;
            this.latch = latch;
            this.kind = kind;
        }

        @Override
        public void run() {
            OfFrameVideoSynchronizer s = synchronizer;
            s.eglCore = new EglCore();
            s.eglSurface = s.eglCore.createWindowSurface(surface);
            s.eglCore.makeCurrent(s.eglSurface);
            try {
                s.opticalFlow = new OpticalFlowObj(false);
            } catch (IllegalStateException e) {
                Log.e("OfFrameVideoSynchronize", "optical flow unavailable: ", e);
            }
            latch.countDown();
        }
    }

    /**
     * Render thread: shows the decoded frame (the front of renderData) and, once per seek that
     * asked for it, reports the seek. Mode 1 follows a decode; mode 0 repeats the last time.
     */
    public static final class SyncTask implements Runnable {
        public final OfFrameVideoSynchronizer synchronizer;
        public final long timeUs;
        public final int mode;

        public SyncTask(OfFrameVideoSynchronizer synchronizer, long timeUs, int mode) {
            this.synchronizer = synchronizer;
            this.timeUs = timeUs;
            this.mode = mode;
        }

        @Override
        public void run() {
            OfFrameVideoSynchronizer s = synchronizer;
            if (!s.isReady() || s.eglCore == null) {
                return;
            }
            s.eglCore.makeCurrent(s.eglSurface);
            s.renderData.lock();
            if (s.renderData.isReady()) {
                s.textureRenderer.width = s.width;
                s.textureRenderer.height = s.height;
                s.textureRenderer.drawFrame(s.renderData.front.getTextureId());
            }
            s.renderData.unlock();
            s.eglCore.swapBuffers(s.eglSurface);
            if (s.progressCallback != null) {
                s.progressCallback.onElapsed(timeUs);
            }
            // A frame of an earlier seek that shows after a newer seek asked leaves the report to
            // the newer one.
            if (s.shouldShow && s.baseTime == s.requestedTime) {
                s.shouldShow = false;
                if (s.frameCallback != null) {
                    s.frameCallback.onProgress(s.baseTime, timeUs);
                }
            }
        }
    }

    /** Seek worker's last task: frees the decoder. */
    public static final class HandlerTask implements Runnable {
        public final OfFrameVideoSynchronizer synchronizer;
        public final int kind;

        public HandlerTask(OfFrameVideoSynchronizer synchronizer, int kind) {
            this.synchronizer = synchronizer;
            this.kind = kind;
        }

        @Override
        public void run() {
            if (synchronizer.decoder != null) {
                synchronizer.decoder.releaseAll();
                synchronizer.decoder = null;
            }
        }
    }

    /** Render thread's last task: frees the flow, the programs and the frames, then EGL. */
    public static final class ReleaseTask implements Runnable {
        public final OfFrameVideoSynchronizer synchronizer;
        public final int kind;

        public ReleaseTask(OfFrameVideoSynchronizer synchronizer, int kind) {
            this.synchronizer = synchronizer;
            this.kind = kind;
        }

        @Override
        public void run() {
            OfFrameVideoSynchronizer s = synchronizer;
            if (s.opticalFlow != null) {
                s.opticalFlow.release();
                s.opticalFlow = null;
            }
            if (s.rife != null) {
                s.rife.destroy();
                s.rife = null;
            }
            s.renderer.release();
            s.textureRenderer.release();
            s.shader.release();
            s.renderData.lock();
            if (s.renderData.isReady()) {
                s.renderData.release();
            }
            s.renderData.unlock();
            if (s.eglCore != null) {
                s.eglCore.makeNothingCurrent();
                s.eglCore.releaseSurface(s.eglSurface);
                s.eglCore.release();
                s.eglCore = null;
                s.eglSurface = null;
            }
        }
    }
}
