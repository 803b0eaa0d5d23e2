/*
 * Drives a VideoDecoder frame by frame in step with GL rendering. Each decodeTime method loops on
 * the decoder until a frame is under way or the request ends, returning one permit when it ends
 * without a frame, then waits on frameLock for the render side and clears the flag for the next
 * frame. renderFrame draws the front texture of bufferRenderer's double buffer to surface, and
 * runOnRenderThread hands work to the render thread. Setting released stops the loops and skips
 * the wait.
 */
package app.render3;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.util.Log;

import rife.CallbackAdapter;

import com.weltetec.offrame.player.opticalflow.OpticalFlowObj;
import com.weltetec.rife.jni.RifeNative;

import app.buffer.DoubleBuffer;
import egl.EglCore;
import gl.GlUtil;
import app.gl3.ExternalTextureProgram;
import app.gl3.MatrixTextureProgram;
import app.output.BufferRenderer;
import app.render.RenderPermits;
import app.thread.HandlerWorker;
import media.decoder.VideoDecoder;

import java.util.concurrent.Semaphore;

public final class FrameSynchronizer {
    public VideoDecoder source;
    public Listener listener;
    public long baseTime;
    public volatile long markTime;
    public volatile long endMark;
    public boolean decoding;
    public EGLSurface surface;
    public int width;
    public int height;
    public String tag;
    /**
     * Volatile so decode loops on other threads see it; checked on each loop pass and before
     * waiting.
     */
    public volatile boolean released;
    public long lastTime = -1;
    public boolean seekPending = false;
    public int lastIndex = -1;
    /**
     * Two permits; the decode methods give one back whenever a request ends without a frame.
     */
    public final Semaphore permits = new Semaphore(2);
    /**
     * Monitor and frame-ready flag in one: a flag set before the decode thread reaches the wait
     * makes it skip waiting, so a frame posted early is not missed.
     */
    public final boolean[] frameLock = new boolean[]{false};
    public final float[] matrix = new float[16];
    public OpticalFlowObj opticalFlow = new OpticalFlowObj(false);
    public final DoubleBuffer flowFilter = new DoubleBuffer();
    public BufferRenderer bufferRenderer = new BufferRenderer();
    /**
     * Built on the EGL context current on the constructing thread.
     */
    public EglCore eglCore = new EglCore(EGL14.eglGetCurrentContext(), 1);
    public final HandlerWorker renderThread = new HandlerWorker("render");
    public int textureId = GlUtil.createTexture();
    public HandlerWorker seekThread = new HandlerWorker("Seeking");
    public ExternalTextureProgram pixelBuffer = new ExternalTextureProgram();
    public RenderPermits frameSwitcher = new RenderPermits();
    public MatrixTextureProgram stats = new MatrixTextureProgram();
    public boolean debugFlag;
    public String dataSource;
    // interpolation mode set on each seek; mode 2 uses the RIFE model in rife
    public int rifeMode;
    public RifeNative rife;

    /**
     * Reports progress only while the decoder runs and nothing is released; the listener must be a
     * CallbackAdapter, as it is cast to one.
     */
    public final void notifyFrame(long timeUs) {
        if (!isDecoderReady()) {
            return;
        }
        Listener listener = this.listener;
        if (listener != null) {
            ((CallbackAdapter) listener).onProgress(this.baseTime, timeUs);
        }
    }

    // Decoder results: 3 means the frame is on its way, 2 aborts the request
    public final void decodeTimeNormal(long timeUs) {
        decoding = true;
        // Decodes at timeUs without seeking first, retrying until the decoder yields 3 or 2 or
        // released is set.
        while (!released) {
            int result;
            try {
                result = source.decodeAt(timeUs);
            } catch (Exception e) {
                Log.e("OfFrameVideoSynchronize", "decodeTimeNormal: ", e);
                permits.release(1);
                return;
            }
            if (result == 3) {
                break;
            }
            if (result == 2) {
                permits.release(1);
                return;
            }
        }
        // Unless released, wait until the render side sets the flag; the flag is reset on every
        // path out, interrupt included.
        synchronized (this.frameLock) {
            if (!released) {
                boolean[] frameLock = this.frameLock;
                if (!frameLock[0]) {
                    try {
                        frameLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            this.frameLock[0] = false;
            return;
        }
    }

    /**
     * Unlike the other two decode methods, it clears decoding and decodes through decodeAtLogged.
     */
    public final void decodeTimePost(long timeUs) {
        // Seek first when the target lies outside the decoder's current segment
        if (timeUs < source.prevSyncTimeUs || timeUs >= source.nextSyncTimeUs) {
            source.seekTo(timeUs);
        }
        decoding = false;
        while (!released) {
            int result;
            try {
                result = source.decodeAtLogged(timeUs);
            } catch (Exception e) {
                Log.e("OfFrameVideoSynchronize", "decodeTimePost: ", e);
                permits.release(1);
                return;
            }
            if (result == 3) {
                break;
            }
            if (result == 2) {
                permits.release(1);
                return;
            }
        }
        synchronized (this.frameLock) {
            if (!released) {
                boolean[] frameLock = this.frameLock;
                if (!frameLock[0]) {
                    try {
                        frameLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            this.frameLock[0] = false;
            return;
        }
    }

    /**
     * Decodes with backward stepping: each pass seeks when the target is before the segment start
     * or at or past a known end, where -1 means no end is known.
     */
    public final void decodeTimePre(long timeUs) {
        decoding = true;
        boolean stepBack = false;
        while (!this.released) {
            long previousStart = source.prevSyncTimeUs;
            if (timeUs >= source.prevSyncTimeUs) {
                long segmentEnd = source.nextSyncTimeUs;
                if (segmentEnd != -1L && timeUs >= segmentEnd) {
                    source.seekTo(timeUs);
                }
            } else {
                source.seekTo(timeUs);
            }
            int result;
            try {
                result = source.decodeAtMode(timeUs, stepBack);
            } catch (Exception e) {
                Log.e("OfFrameVideoSynchronize", "decodeTimePre: ", e);
                permits.release(1);
                return;
            }
            if (result == 3) {
                break;
            }
            if (result == 2) {
                permits.release(1);
                return;
            }
            // The segment now starts after the target: retry from the previous segment start
            if (source.prevSyncTimeUs > timeUs) {
                // A negative saved start means none was known, so the new segment start is used.
                if (previousStart < 0L) {
                    previousStart = source.prevSyncTimeUs;
                }
                // Example: target 5,000,000 in a segment starting at 4,000,000; if decoding leaves
                // prevSyncTimeUs at 6,000,000, the next pass targets 4,000,000 in step-back mode,
                // which seeks since it lies before the new start.
                timeUs = previousStart;
                stepBack = true;
            }
        }
        synchronized (this.frameLock) {
            if (!this.released) {
                boolean[] frameLock = this.frameLock;
                if (!frameLock[0]) {
                    try {
                        frameLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            this.frameLock[0] = false;
            return;
        }
    }

    public final boolean isDecoderReady() {
        if (!released) {
            VideoDecoder source = this.source;
            if (source != null && source.running) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a frame on the surface that the caller made current: the front frame of the buffers
     * handed to bufferRenderer, when they hold one, at width x height. The frame is stamped with
     * timeUs for an encoder surface, then swapped.
     */
    public final void renderFrame(long timeUs) {
        DoubleBuffer frames = bufferRenderer.frames;
        if (frames != null && frames.isReady()) {
            stats.width = width;
            stats.height = height;
            stats.drawFrame(frames.front.getTextureId());
        }
        // timeUs * 1000 turns microseconds into the nanoseconds that EGL presentation time takes;
        // the swap happens even when no frame was drawn.
        eglCore.setPresentationTime(surface, timeUs * 1000L);
        eglCore.swapBuffers(surface);
    }

    /**
     * Runs the task inline on the render thread; from any other thread it drops queued messages
     * with code 1, whatever what is, and posts the task, so repeated posts with what 1 keep only
     * the latest.
     */
    public final void runOnRenderThread(int what, Runnable runnable) {
        HandlerWorker renderThread = this.renderThread;
        if (renderThread == null) {
            return;
        }
        if (renderThread == Thread.currentThread()) {
            runnable.run();
        } else {
            this.renderThread.cancelMessages(1);
            this.renderThread.postMessage(what, runnable);
        }
    }

    public interface Listener {}
}
