/*
 * Drops repeated frames from a decoded clip and hands each distinct frame to an encoder. Two
 * worker threads, "Video Decode" and "Optical Flow", each get an EGL context built from the
 * caller's context. For each decoded frame, FrameRemoveTask calls isDiffFrame and, when the frame
 * is kept, updateCurFrame. updateCurFrame holds renderLock until renderFrame draws the frame, then
 * signals frameLatch, which getEncodeTime waits on. This lets one kept frame through at a time.
 * releaseResources sets released and frees every lock and latch so that waiting threads can
 * finish.
 */
package app.framerender;

import android.graphics.Bitmap;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import image.BitmapLoader;

import app.callbacks.ActionCallback;

import app.flow.FlowProgram;

import egl.EglCore;
import framebuffer.FrameBuffer;

import app.gl2.BindableSurface;

import app.gl3.ExternalTextureProgram;
import app.gl3.GlProgram;
import app.gl3.MatrixTextureProgram;

import app.texture.VertexData;

import gl.GlUtil;

import app.raltario.RaltaRioTask;

import app.tasks2.TaskRunnable;

import app.thread.HandlerWorker;

import app.thumb.DownloadRunnable;

import app.videoconvert.ReleaseRunnable;

import app.videoexport.FrameRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

import video.decode2.FrameDecoder;

public final class FrameRemoveRenderer implements FrameRenderer {

    public String label;

    /**
     * getEncodeTime reports lastTimestamp relative to startTime.
     */
    public long startTime;
    public long endTime;

    public int width;
    public int height;

    public ActionCallback callback;

    public EglCore decodeContext;
    public EGLSurface decodeSurface;
    public EglCore flowContext;
    public EGLSurface flowSurface;

    public HandlerWorker decodeThread;
    public HandlerWorker flowThread;

    /**
     * isReady reads its running flag, and FrameRemoveTask reads its range start.
     */
    public FrameDecoder videoTexture;
    public MatrixTextureProgram overlayRenderer;

    public ExternalTextureProgram yuvConverter;
    public FlowProgram flowProgram;


    /**
     * currentFrame holds the last kept frame. previousFrame and nextFrame form a pair chosen by
     * flipped, and resultBuffer receives the comparison output.
     */
    public FrameBuffer currentFrame;
    public FrameBuffer previousFrame;
    public FrameBuffer nextFrame;
    public FrameBuffer resultBuffer;

    /**
     * Toggled once per kept frame, which swaps the roles of previousFrame and nextFrame in
     * FrameRemoveTask.
     */
    public boolean flipped;

    /**
     * Volatile because the worker threads read it while releaseResources sets it.
     */
    public volatile boolean released;

    /**
     * decodeLock gets a permit back after each frame is processed. renderLock is taken by
     * updateCurFrame and returned by renderFrame, so a new frame cannot overwrite currentFrame
     * before it is drawn.
     */
    public final Semaphore decodeLock = new Semaphore(1);
    public final Semaphore renderLock = new Semaphore(1);

    /**
     * Counted down once per kept frame and replaced after each wait in getEncodeTime.
     */
    public CountDownLatch frameLatch;
    /**
     * -1 means no frame has been kept yet, and FrameRemoveTask then keeps the next frame without
     * comparing.
     */
    public volatile long lastTimestamp;
    /**
     * transform holds the vertical flip built in renderFrame; transformCopy receives the
     * SurfaceTexture matrix in FrameRemoveTask.
     */
    public float[] transform;
    public final float[] transformCopy;

    public FrameRemoveRenderer(String label, long startTime, long endTime) throws IllegalStateException {
        this.frameLatch = new CountDownLatch(1);
        lastTimestamp = -1L;
        transform = new float[16];
        transformCopy = new float[16];
        this.label = label;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Blocks until the next kept frame, then installs a fresh latch for the one after. Example:
     * lastTimestamp 3500000 and startTime 1000000 return 2500000. If the wait is interrupted, the
     * current value is returned.
     */
    public final long getEncodeTime() {
        try {
            this.frameLatch.await();
            this.frameLatch = new CountDownLatch(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Log.e("VDFrameRemoveRender", new StringBuilder("getEncodeTime: ").append(this.lastTimestamp - this.startTime).append("   ").append(this.endTime - this.startTime).append("  ").append(this.lastTimestamp).toString());
        return this.lastTimestamp - this.startTime;
    }


    public final void init(EglCore sharedContext, int width, int height, ActionCallback callback) {
        this.width = width;
        this.height = height;

        this.callback = callback;


        // Two counts, one for each setup task posted below; the programs and buffers are created
        // only after both have counted down.
        CountDownLatch latch = new CountDownLatch(2);


        decodeContext = new EglCore(sharedContext.eglContext, 3);
        decodeSurface = decodeContext.createSurface();
        decodeThread = new HandlerWorker("Video Decode");

        decodeThread.postMessage(0, new TaskRunnable(this, latch, 15));

        flowContext = new EglCore(sharedContext.eglContext, 3);
        flowSurface = flowContext.createSurface();
        flowThread = new HandlerWorker("Optical Flow");


        flowThread.postMessage(0, new DownloadRunnable(this, latch, 2));


        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        yuvConverter = new ExternalTextureProgram();
        flowProgram = new FlowProgram();
        overlayRenderer = new MatrixTextureProgram();

        // Buffers start with no size and are sized when first drawn into.
        currentFrame = new FrameBuffer(0);
        previousFrame = new FrameBuffer(0);
        nextFrame = new FrameBuffer(0);

        resultBuffer = new FrameBuffer(0);
    }

    /**
     * Draws both textures through the flow program into resultBuffer, reads the result back into a
     * bitmap, and judges the frames by the red channel. A true result means the frames differ.
     */
    public boolean isDiffFrame(int firstTexture, int secondTexture, int width, int height) {
        resultBuffer.setSize(width, height);

        FlowProgram program = flowProgram;
        program.width = width;
        program.height = height;
        program.ensureProgram();
        GLES20.glUseProgram(program.program);
        program.clearFrame();

        // -1 means no texture, and that unit is left unbound.
        if (firstTexture != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, firstTexture);
            GLES20.glUniform1i(program.textureLocation, 0);
        }
        if (secondTexture != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTexture);
            GLES20.glUniform1i(program.texture2Location, 1);
        }

        GLES20.glUniform1f(program.strengthLocation, program.strength);
        GLES20.glUniform1f(program.thresholdLocation, program.threshold);
        GLES20.glUniform2f(program.sizeLocation, program.width, program.height);

        GLES20.glEnableVertexAttribArray(program.positionLocation);
        // A stride of 8 is two 4-byte floats per vertex; with four vertices the strip covers the
        // full quad.
        GLES20.glVertexAttribPointer(program.positionLocation, 2, GLES20.GL_FLOAT, false, 8, VertexData.vertexBuffer);
        GLES20.glEnableVertexAttribArray(program.texCoordLocation);
        GLES20.glVertexAttribPointer(program.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, VertexData.texCoordBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(program.positionLocation);
        GLES20.glDisableVertexAttribArray(program.texCoordLocation);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);

        // Unbinding ends the draw so the result can be attached to the temporary framebuffer
        // below.
        resultBuffer.unbind();

        int flowTexture = resultBuffer.getColorAttachment();

        float[] matrix = GlUtil.IDENTITY;

        // The flow texture is attached to a temporary framebuffer for glReadPixels, and the
        // caller's binding is saved here and restored afterwards.
        int[] fbo = new int[1];
        GLES20.glGenFramebuffers(1, fbo, 0);

        int[] prevFbo = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, prevFbo, 0);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, flowTexture, 0);

        int w = width, h = height;
        Bitmap edges = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // 4 bytes per RGBA pixel, so 640×360 needs 921600 bytes.
        ByteBuffer pixelBuffer = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        edges.copyPixelsFromBuffer(pixelBuffer);


        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, prevFbo[0]);
        GLES20.glDeleteFramebuffers(1, fbo, 0);


        long t1 = System.currentTimeMillis();
        // 0.33 times the number of 16×16 blocks, so 640×360 gives (int) (22.5 × 40 × 0.33) = 297.
        int threshold = (int) (h / 16.0F * (w / 16.0F) * 0.33);
        int edgeTriangle = 0;
        // A red value of 255 marks the frames as different; enough pixels at 128 do too
        try {
            for (int x = 0; x < w; x++) {
                for (int y = 0; y < h; y++) {
                    int pixel = edges.getPixel(x, y);
                    // Bits 16–23 of the ARGB int hold the red channel.
                    int r = pixel >> 16 & 255;
                    if (r == 255) {
                        return true;
                    }
                    if (r == 128) {
                        edgeTriangle++;
                    }
                }
            }
            return edgeTriangle > threshold;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every exit, including the early return, so the bitmap is always recycled.
            BitmapLoader.recycle(edges);
            Log.e("VDFrameRemoveRender", "isDiffFrame: " + "usedTime: " + (System.currentTimeMillis() - t1));

        }

    }

    /**
     * True only while the renderer is not released and its decoder is running.
     */
    public final boolean isReady() {
        if (!this.released) {
            FrameDecoder decoder = this.videoTexture;
            if (decoder != null && decoder.running) {
                return true;
            }
        }

        return false;
    }


    public final void releaseResources() {
        // Set first so that updateCurFrame returns early once it wakes.
        this.released = true;

        CountDownLatch latch = new CountDownLatch(2);

        // Tops each semaphore up to exactly one permit, waking any thread blocked in acquire; 0
        // permits gives release(1).
        int permits = this.decodeLock.availablePermits();
        if (permits < 1) {
            this.decodeLock.release(1 - permits);
        }

        permits = this.renderLock.availablePermits();
        if (permits < 1) {
            this.renderLock.release(1 - permits);
        }

        // Releases a thread waiting in getEncodeTime.
        this.frameLatch.countDown();

        // Both teardown tasks share the two-count latch; the GL programs and buffers below are
        // freed only after it opens.
        this.decodeThread.replaceTask(new ReleaseRunnable(this, true, latch, 4));
        this.decodeThread.quitSafely();
        this.flowThread.replaceTask(new RaltaRioTask(this, true, latch, 5));
        this.flowThread.quitSafely();

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Each program is released once and then cleared, so a later null check skips it.
        GlProgram converter = this.overlayRenderer;
        if (converter != null) {
            converter.release();
            this.overlayRenderer = null;
        }

        converter = this.yuvConverter;
        if (converter != null) {
            converter.release();
            this.yuvConverter = null;
        }


        converter = this.flowProgram;
        if (converter != null) {
            converter.release();
            this.flowProgram = null;

        }

        FrameBuffer frameBuffer = this.previousFrame;
        if (frameBuffer != null) {
            frameBuffer.release();
            this.previousFrame = null;
        }

        frameBuffer = this.nextFrame;
        if (frameBuffer != null) {
            frameBuffer.release();
            this.nextFrame = null;
        }

        frameBuffer = this.currentFrame;
        if (frameBuffer != null) {
            frameBuffer.release();
            this.currentFrame = null;
        }

        frameBuffer = this.resultBuffer;
        if (frameBuffer != null) {
            frameBuffer.release();
            this.resultBuffer = null;
        }

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Draws currentFrame into the output flipped vertically, then returns renderLock so the next
     * updateCurFrame can proceed. The lock is returned even when overlayRenderer is already gone.
     */
    public final void renderFrame(BindableSurface output) {
        app.gl2.FrameBuffer frameBuffer = (app.gl2.FrameBuffer) output;

        frameBuffer.bind2();
        if (this.overlayRenderer != null) {
            Matrix.setIdentityM(this.transform, 0);
            // Scaling y by -1 flips the image vertically.
            Matrix.scaleM(this.transform, 0, 1.0F, -1.0F, 1.0F);

            MatrixTextureProgram program = this.overlayRenderer;
            program.vertexMatrix = this.transform;

            int w = frameBuffer.getWidth();
            int h = frameBuffer.getHeight();
            program.width = w;
            program.height = h;

            MatrixTextureProgram overlay = this.overlayRenderer;
            overlay.drawFrame(this.currentFrame.getColorAttachment());

            // Cleared so that updateCurFrame draws with the program's default transform.
            overlay.vertexMatrix = null;
        }

        frameBuffer.unbind();

        try {

            this.renderLock.release(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("VDFrameRemoveRender", "render: " + this.lastTimestamp);
    }

    /**
     * The first call passes on the initial permit; later calls block until renderFrame has drawn
     * the previous frame.
     */
    public final void updateCurFrame(long ts, int texture) {
        Log.e("VDFrameRemoveRender", "updateCurFrame: ");

        try {
            this.renderLock.acquire(1);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        // Once released, this returns without counting down frameLatch.
        if (this.released) {
            return;
        }


        this.currentFrame.setSize(this.width, this.height);

        MatrixTextureProgram overlayRenderer = this.overlayRenderer;

        int w = this.width;
        int h = this.height;

        overlayRenderer.width = w;
        overlayRenderer.height = h;

        overlayRenderer.drawFrame(texture);
        this.currentFrame.unbind();

        // Stored before the latch opens so that getEncodeTime reads this frame's time.
        this.lastTimestamp = ts;

        this.flipped = !this.flipped;

        // Waits for the copy to finish on the GPU before another thread is signalled to use
        // currentFrame.
        GLES20.glFinish();
        this.frameLatch.countDown();
        Log.e("VDFrameRemoveRender", new StringBuilder().append("updateCurFrame finished: ").append(this.lastTimestamp).toString());
    }
}
