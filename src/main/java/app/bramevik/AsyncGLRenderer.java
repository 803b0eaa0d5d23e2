/*
 * Abstract base for a renderer that decodes a bitmap at a requested level on a handler thread and
 * keeps the result in an output texture. setLevel records the level and calls requestDecode, which
 * replaces any pending message for this renderer's serialId with a RenderTask that does the
 * decode. frameLock and frameReady let the GL thread wait until renderedLevel catches up with
 * requestedLevel. Without a handler, the constructor starts its own HandlerThread and queues a
 * task that makes a surface sharing the caller's current EGL context current on it.
 */
package app.bramevik;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLSurface;
import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import egl.EglCore;
import app.gl2.Texture2D;
import app.player2.TaskHandler;

public abstract class AsyncGLRenderer {

    public final TaskHandler handler;

    /**
     * Set by RenderTask after a successful upload and read from the GL thread, so it is volatile.
     */
    public volatile boolean ready;

    public final Texture2D outputTexture;

    public EglCore eglCore;

    public EGLSurface eglSurface;

    /**
     * Written by setLevel, while renderedLevel is written by RenderTask under frameLock once a
     * decode of that level has finished, failed decodes included.
     */
    public int requestedLevel;

    public int renderedLevel;

    public volatile boolean abandoned;

    public HandlerThread handlerThread;

    public final ReentrantLock frameLock;

    public final Condition frameReady;

    /**
     * Message code for this renderer's decode messages, so removeMessages drops only its own. It
     * comes from the shared handler's nextToken, or is 1000 on an own thread.
     */
    public final int serialId;

    public abstract Bitmap decodeBitmap(int level);

    public AsyncGLRenderer(TaskHandler handler) {
        this.outputTexture = new Texture2D();
        this.frameLock = new ReentrantLock();
        this.frameReady = this.frameLock.newCondition();
        if (handler != null) {
            this.handler = handler;
            this.serialId = handler.nextToken.getAndIncrement();
            return;
        }
        // Without a shared handler, decode on an own thread that shares the current EGL context.
        this.handlerThread = new HandlerThread("Self AsyncGLRenderer");
        this.handlerThread.start();
        this.handler = new TaskHandler(this.handlerThread.getLooper());
        EGLContext currentContext = EGL14.eglGetCurrentContext();
        this.eglCore = new EglCore(currentContext, 0);
        this.eglSurface = this.eglCore.createWindowSurface();
        // Posted before any decode message, so the EGL surface is current on the new thread before
        // the first upload runs there.
        this.handler.post(new RenderTask(this, 1));
        this.serialId = 1000;
    }

    public final void checkNotAbandoned() {
        if (this.abandoned) {
            throw new IllegalStateException("abandoned.");
        }
    }

    public final void requestDecode() {
        // Removing the queued message first keeps at most one pending decode per renderer. The
        // task reads requestedLevel when it runs, so the latest level wins.
        this.handler.removeMessages(this.serialId);
        Message obtainMessage = this.handler.obtainMessage(this.serialId);
        obtainMessage.obj = new RenderTask(this, 0);
        this.handler.sendMessage(obtainMessage);
    }

    public final void setLevel(int level) {
        checkNotAbandoned();
        // An unchanged level queues nothing, so repeated calls don't pile up decodes.
        if (this.requestedLevel != level) {
            this.requestedLevel = level;
            requestDecode();
        }
    }
}
