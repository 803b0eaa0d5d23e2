/*
 * Plays a video range with an optional optical-flow motion-blur path, using two HandlerWorker
 * threads, each with its own EglCore built from the given context. The decode worker seeks and
 * decodes to requested timestamps. render() issues GL calls on the calling thread: it either draws
 * the nearest frame from a shared double buffer or lets the flow processor render from that
 * buffer. The two sides coordinate through a two-permit semaphore, which render() drains before
 * posting work and reacquires to wait for it, and through a flag array that decodeTime() waits on.
 * The constructor blocks until both workers' setup tasks bring a shared latch to zero, and
 * release() refills permits and wakes waiters before tearing down.
 */
package app.motionblur;

import android.opengl.EGLContext;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;

import app.buffer.DoubleBuffer;
import app.glutil.DecodeCounter;
import egl.EglCore;
import app.flow.FlowProcessor;
import app.gl2.BindableSurface;
import app.gl2.FrameBuffer;
import app.gl3.ExternalTextureProgram;
import app.raltario.RaltaRioTask;
import app.render.RenderPermits;
import app.task3.DispatchTask;
import app.tasks3.TaskDispatcher;
import app.thread.HandlerWorker;
import app.garlator.callbacks.PlayerTaskRunnable;
import app.videoconvert.ReleaseRunnable;
import com.weltetec.offrame.player.opticalflow.OpticalFlowObj;
import gl.template.TextureProgram;
import texture.YuvDecoder;

import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

public final class FlowPlayer {
    public final float[] matrix;
    public TextureProgram textureProgram;
    public YuvDecoder decoder;
    public ExternalTextureProgram externalProgram;
    public RenderPermits renderPermits;
    public FlowProcessor flowProcessor;
    public EGLSurface decodeSurface;
    /**
     * Time range that the flow path currently covers; render() requests new work when the time
     * leaves it. The values -1 and -2 are the reset values set on a mode switch.
     */
    public volatile long rangeStartUs;
    public volatile long rangeEndUs;
    public final TreeSet<Long> frameTimes;
    public final DoubleBuffer buffer;
    public final HandlerWorker decodeThread;
    public final HandlerWorker flowThread;
    /**
     * One-element array used both as the monitor and as the flag that decodeTime() waits on;
     * release() notifies it so that a waiting decode can return.
     */
    public final boolean[] frameAvailable;
    public volatile long requestedTimeUs;
    public OpticalFlowObj opticalFlowObj;
    /**
     * Starts at -1, which matches neither mode, so the first render() always resets the range
     * fields.
     */
    public int lastMode;
    /**
     * Two permits shared by render() and the decode worker: render() takes them before posting
     * work, then asks for both again to wait until that work has returned them.
     */
    public final Semaphore permits;
    public EGLSurface flowSurface;
    /**
     * Defaults to false, so render() stays in direct-draw mode until this is set.
     */
    public boolean useFlow;
    public EglCore decodeEglCore;
    public volatile boolean released;
    public EglCore flowEglCore;

    public FlowPlayer(EGLContext context, String path, long startTime, long endTime, int mode) throws IllegalStateException {
        frameAvailable = new boolean[]{false};
        frameTimes = new TreeSet<>();
        permits = new Semaphore(2);
        lastMode = -1;
        matrix = new float[16];
        // Handed to the setup tasks posted to both workers; await() below returns once the count
        // reaches zero, and an interrupt is only printed.
        CountDownLatch latch = new CountDownLatch(2);
        opticalFlowObj = new OpticalFlowObj(mode == 2);
        buffer = new DoubleBuffer();
        flowProcessor = new FlowProcessor();
        textureProgram = new TextureProgram();
        externalProgram = new ExternalTextureProgram();
        renderPermits = new RenderPermits();
        decodeEglCore = new EglCore(context, 3);
        decodeSurface = decodeEglCore.createSurface();
        decodeThread = new HandlerWorker("YUV Decode");
        decodeThread.postMessage(0, new DecodeTask(this, path, startTime, endTime, latch));
        flowEglCore = new EglCore(context, 3);
        flowSurface = flowEglCore.createSurface();
        flowThread = new HandlerWorker("Optical Flow");
        flowThread.postMessage(0, new TaskDispatcher(this, latch, 26));
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public final void decodeTime(long timestampUs) {
        // Seeks when the target is at or before the decoder's current time, or when a next
        // timestamp is known (not -1) and the target is at or past it but before the duration;
        // otherwise decoding continues forward. Example: with currentTimeUs 1000000 and
        // nextTimestampUs 2000000, a target of 1500000 decodes forward, while 500000 or 2500000
        // (duration 10000000) triggers a seek.
        if (timestampUs <= decoder.currentTimeUs || (decoder.nextTimestampUs != -1 && timestampUs >= decoder.nextTimestampUs && timestampUs < decoder.durationUs)) {
            decoder.seekTo(timestampUs);
        }
        int flag;
        // Calls seekExact() repeatedly while not released. Result 3 ends the loop; result 2 or an
        // exception returns one permit and leaves early; any other result tries again. If released
        // is set mid-loop, the loop ends and the wait below is skipped.
        while (!released) {
            try {
                flag = decoder.seekExact(timestampUs);
            } catch (Exception e) {
                Log.e("MotionBlurPlayer_", "decodeTime: ", e);
                permits.release(1);
                return;
            }
            if (flag == 3) {
                break;
            }
            if (flag == 2) {
                permits.release(1);
                return;
            }
        }
        // Blocks until another thread sets frameAvailable[0] and notifies, unless the flag is
        // already set or the player is released. The flag is then cleared, so the next call waits
        // for a fresh frame.
        synchronized (frameAvailable) {
            if (!released && !frameAvailable[0]) {
                try {
                    frameAvailable.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            frameAvailable[0] = false;
        }
    }

    public final boolean isPrepared() {
        return !released && decoder != null && decoder.initialized;
    }

    /**
     * Sets released first so that decode loops and isPrepared() stop, then wakes any waiter in
     * decodeTime() and refills the semaphore so a render() blocked in acquire() can go on. Cleanup
     * tasks replace queued work on each worker before it quits, and the final await() holds the
     * caller until the shared latch of two reaches zero.
     */
    public final void release() {
        released = true;
        CountDownLatch latch = new CountDownLatch(2);
        synchronized (frameAvailable) {
            frameAvailable.notify();
        }
        // Refills the semaphore to two: with 0 available it releases 2, with 1 it releases 1, with
        // 2 it releases nothing.
        int availablePermits = permits.availablePermits();
        if (availablePermits < 2) {
            permits.release(2 - availablePermits);
        }
        decodeThread.replaceTask(new RaltaRioTask(this, true, latch, 3));
        decodeThread.quitSafely();
        flowThread.replaceTask(new ReleaseRunnable(this, true, latch, 2));
        flowThread.quitSafely();
        if (flowProcessor != null) {
            flowProcessor.release();
            flowProcessor = null;
        }
        if (textureProgram != null) {
            int programId = textureProgram.program;
            if (programId != 0) {
                GLES20.glDeleteProgram(programId);
                textureProgram.program = 0;
            }
            textureProgram = null;
        }
        // The buffer is released under its lock, so render() and renderFlow(), which also lock it,
        // cannot read it at the same time.
        buffer.lock();
        if (buffer.isReady()) {
            buffer.release();
        }
        buffer.unlock();
        frameTimes.clear();
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws through the flow processor into the given surface, which must be a FrameBuffer or the
     * cast throws. glFinish() waits for earlier GL work to complete before binding, and the whole
     * draw runs while the buffer lock is held.
     */
    public final void renderFlow(BindableSurface bindableSurface, int width, int height) {
        if (!isPrepared()) {
            return;
        }
        buffer.lock();
        if (buffer.isReady()) {
            GLES20.glFinish();
            FrameBuffer fb = (FrameBuffer) bindableSurface;
            fb.bind2();
            flowProcessor.width = width;
            flowProcessor.height = height;
            flowProcessor.render(buffer);
            fb.unbind();
        }
        buffer.unlock();
    }

    public final void render(BindableSurface bindableSurface, int width, int height, long timeUs) {
        if (isPrepared() && !frameTimes.isEmpty()) {
            // frameTimes is sorted, so firstTime is the earliest known frame time and secondTime
            // is the next one, or firstTime again if only one exists. With {0, 33333, 66666} and
            // useFlow set, timeUs 20000 gives mode 0 and timeUs 40000 gives mode 1.
            long firstTime = frameTimes.first();
            Long nextTime = frameTimes.higher(firstTime);
            long secondTime = nextTime != null ? nextTime : firstTime;
            // Mode 1 renders through the flow processor, mode 0 draws the nearest decoded frame directly
            int flag = (useFlow && timeUs >= secondTime) ? 1 : 0;
            // A mode switch resets the range to start -1 and end -2. In mode 1 any time t then
            // satisfies t >= -2 with -2 != -1, so the next check always requests new work.
            if (lastMode != flag) {
                lastMode = flag;
                requestedTimeUs = -1;
                rangeStartUs = -1;
                rangeEndUs = -2;
            }
            if (flag == 1) {
                // Requests work when the time is before the covered range, or at or past its end.
                // When start equals end, only times before start trigger a request.
                if (timeUs < rangeStartUs || (timeUs >= rangeEndUs && rangeEndUs != rangeStartUs)) {
                    try {
                        // Takes both permits, posts the task, then asks for both again, which
                        // blocks until they are returned; finally gives both back so that later
                        // calls can acquire them.
                        permits.acquire(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    decodeThread.postReplacingTask(new PlayerTaskRunnable(this, timeUs, 2));
                    try {
                        permits.acquire(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        permits.release(2);
                    }
                }
                renderFlow(bindableSurface, width, height);
            } else {
                try {
                    // Takes one permit. If the nearest frame differs from the decoder's current
                    // time, the permit stays out while a DispatchTask is posted for that frame;
                    // otherwise it is returned at once.
                    permits.acquire(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // floor() picks the latest frame time at or before timeUs, falling back to the
                // first when timeUs precedes them all. With {0, 33333, 66666}, timeUs 50000 picks
                // 33333 and timeUs -10 picks 0.
                Long floor = frameTimes.floor(timeUs);
                long nearestTime = floor != null ? floor : frameTimes.first();
                if (decoder != null && nearestTime != decoder.currentTimeUs) {
                    decodeThread.postReplacingTask(new DispatchTask(this, nearestTime, 5));
                } else {
                    permits.release(1);
                }
                // Getting both permits can succeed only once the permit taken above is back, so
                // this waits for it before drawing.
                try {
                    permits.acquire(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    permits.release(2);
                }
                buffer.lock();
                if (buffer.isReady()) {
                    GLES20.glFinish();
                    FrameBuffer fb = (FrameBuffer) bindableSurface;
                    fb.bind2();
                    // The viewport is set to the target size here; the flow path passes width and
                    // height to the processor instead.
                    GLES20.glViewport(0, 0, width, height);
                    textureProgram.draw(buffer.front.getTextureId(), DecodeCounter.IDENTITY_MATRIX);
                    fb.unbind();
                }
                buffer.unlock();
            }
        } else {
            // When not prepared or no frame times are known, only the clear colour is set to
            // transparent black; nothing is drawn.
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        }
    }

    /**
     * This setter and the ones below each pass the value unchanged to one flow-processor
     * parameter, and do nothing once release() has set flowProcessor to null.
     */
    public final void setIntensity(float value) {
        if (flowProcessor != null) {
            flowProcessor.setParamA(value);
        }
    }

    public final void setShutter(float value) {
        if (flowProcessor != null) {
            flowProcessor.setParamB(value);
        }
    }

    public final void setSmoothness(float value) {
        if (flowProcessor != null) {
            flowProcessor.setParamC(value);
        }
    }

    public final void setThreshold(float value) {
        if (flowProcessor != null) {
            flowProcessor.setParamD(value);
        }
    }

    public final void setSampling(float value) {
        if (flowProcessor != null) {
            flowProcessor.setParamE(value);
        }
    }

    public final void setSpread(float value) {
        if (flowProcessor != null) {
            flowProcessor.setParamF(value);
        }
    }

    public final void setGain(float value) {
        if (flowProcessor != null) {
            flowProcessor.setParamG(value);
        }
    }

    public final void setOffset(float value) {
        if (flowProcessor != null) {
            flowProcessor.setParamH(value);
        }
    }
}
