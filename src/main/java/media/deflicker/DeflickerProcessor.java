package media.deflicker;

import android.opengl.EGLContext;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import com.weltetec.deflicker.df.JDeFlicker;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

import app.buffer.DoubleBuffer;
import app.gl2.BindableSurface;
import app.raltario.RaltaRioTask;
import app.task3.ActionRunnable;
import app.task3.DispatchTask;
import app.tasks3.TaskDispatcher;
import app.videoconvert.ReleaseRunnable;
import egl.EglCore;
import framebuffer.FrameBuffer;
import app.gl3.ExternalTextureProgram;
import worker.DecodeThread;

/**
 * Runs three worker threads: YUV decode, optical flow and deflicker. The first two each get an
 * offscreen surface on their own EglCore built from the given context.
 */
public final class DeflickerProcessor {
    public byte[] frameBytes;
    public app.video3.VideoDecoder frameSource;
    public int lastFrameIndex;
    public int frameCount;
    public volatile boolean released;
    public int textureId = -1;
    public final HashMap<Long, Integer> timeByFrameIndex = new HashMap<>();
    public final HashMap<Long, Integer> frameIndexByTime = new HashMap<>();
    public final boolean[] stopFlag = {false};
    public final TreeSet<Long> pendingTimes = new TreeSet<>();
    public final Semaphore frameSemaphore = new Semaphore(5);
    public final float[] matrix = new float[16];
    public ExternalTextureProgram textureShader;
    public DoubleBuffer flowFilter;
    public FrameBuffer frameBuffer;
    public EglCore decodeEglCore;
    public EGLSurface decodeSurface;
    public final DecodeThread decodeThread;
    public EglCore flowEglCore;
    public EGLSurface flowSurface;
    public final DecodeThread flowThread;
    public final DecodeThread deflickerThread;
    public JDeFlicker deFlicker;
    public final ByteBuffer rgbaBuffer;
    public final int width;
    public final int height;

    public DeflickerProcessor(EGLContext context, String path, int width, int height) {
        // Count of 2 matches the two tasks below that receive the latch. The constructor blocks on
        // it at the end.
        CountDownLatch latch = new CountDownLatch(2);
        textureShader = new ExternalTextureProgram();
        flowFilter = new DoubleBuffer();
        frameBuffer = new FrameBuffer(1);
        decodeSurface = (decodeEglCore = new EglCore(context, 3)).createOffscreenSurface();
        decodeThread = new DecodeThread("YUV Decode");
        decodeThread.start();
        decodeThread.post(0, new ActionRunnable(this, path, latch, 15));
        flowSurface = (this.flowEglCore = new EglCore(context, 3)).createOffscreenSurface();
        flowThread = new DecodeThread("Optical Flow");
        flowThread.start();
        flowThread.post(0, new TaskDispatcher(this, latch, 28));
        deflickerThread = new DecodeThread("deflicker process");
        deflickerThread.start();
        deFlicker = new JDeFlicker(width, height);
        // Four bytes per pixel, e.g. 1280x720 needs 3,686,400 bytes.
        rgbaBuffer = ByteBuffer.allocate(width * height * 4);
        this.width = width;
        this.height = height;
        // If the wait is interrupted, only the stack trace is printed. Construction then finishes,
        // possibly before the latch reaches zero.
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only while not released and the frame source exists and reports ready.
     */
    public final boolean canProcess() {
        if (!released) {
            app.video3.VideoDecoder decoder = this.frameSource;
            if (decoder != null && decoder.released) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws the deflickered frame at timeUs into the output, which must be a FrameBuffer. The
     * five-frame window around it is decoded on the flow thread (DispatchTask kind 7); each window
     * frame hands one permit back once it is pushed to the deflicker or skipped, so taking all five
     * again waits for the window. The result's RGBA bytes become the output's texture.
     */
    public final void render(BindableSurface output, long timeUs) {
        if (!canProcess() || pendingTimes.isEmpty()) {
            return;
        }
        frameSemaphore.acquireUninterruptibly(5);
        flowThread.post(0, new DispatchTask(this, timeUs, 7));
        frameSemaphore.acquireUninterruptibly(5);
        frameSemaphore.release(5);
        byte[] frame = frameBytes;
        if (frame == null || frame.length != width * height * 4) {
            return;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ((app.gl2.FrameBuffer) output).getColorAttachment().id());
        GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(frame));
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Sets released first so that decode loops and waits end, gives back the window's permits,
     * then frees the decoder and the flow context on their threads and waits for both. The
     * deflicker instance goes last on its own thread, after the frames already pushed.
     */
    public final void release() {
        released = true;
        synchronized (stopFlag) {
            stopFlag.notify();
        }
        int availablePermits = frameSemaphore.availablePermits();
        if (availablePermits < 5) {
            frameSemaphore.release(5 - availablePermits);
        }
        CountDownLatch latch = new CountDownLatch(2);
        decodeThread.post(0, new ReleaseRunnable(this, true, latch, 3));
        decodeThread.quitSafely();
        flowThread.post(0, new RaltaRioTask(this, true, latch, 4));
        flowThread.quitSafely();
        deflickerThread.post(0, deFlicker::release);
        deflickerThread.quitSafely();
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
