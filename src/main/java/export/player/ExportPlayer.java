/*
 * Sets up two EglCores from the EGLContext passed in. One is driven by a HandlerThread through a
 * TaskHandler and one by a DecodeThread, and a FrameBufferPool is exposed as the frame source. The
 * constructor waits on a shared latch before returning. post and postDelayed route work to the
 * decode thread, while getTrackSource hands out the GL handler.
 */
package export.player;

import android.opengl.EGLContext;
import android.opengl.EGLSurface;
import android.os.HandlerThread;
import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import render.FrameBufferPool;
import render.RenderContext;

import app.player2.TaskHandler;

import app.tasks.DispatchRunnable;

import app.template.TemplateScene;

import egl.EglCore;

import app.texture.TextureManager;

import app.timeline.callback.HandlerHost;

import worker.DecodeThread;

import gl.template.TextureProgram;

import shader.BlendShaderProgram;

public final class ExportPlayer implements HandlerHost {

    public final HashMap cache = new HashMap();
    public HandlerThread glThread;
    public TaskHandler glHandler;

    public EglCore eglCore;
    public final FrameBufferPool renderTarget;
    public EGLSurface displaySurface;
    public DecodeThread decodeThread;

    public EGLSurface decodeSurface;
    public EglCore decodeEglCore;
    public volatile boolean released;

    public TextureProgram frameCache;
    public BlendShaderProgram resourceCache;
    public long timestamp;
    public TemplateScene mediaTrack;

    public int lastIndex = -1;

    public ExportPlayer(final EGLContext eGLContext) {
        this.frameCache = new TextureProgram();
        this.resourceCache = new BlendShaderProgram();
        this.renderTarget = new FrameBufferPool();
        // The pool's capacity is fixed here, before any rendering uses it.
        this.renderTarget.setCapacity(33554432);
        // blocks the constructor until three setup steps have finished
        final CountDownLatch latch = new CountDownLatch(3);
        this.eglCore = new EglCore(eGLContext, 1);
        (this.glThread = new HandlerThread("imgDeGLHandlerThread")).start();
        (this.glHandler = new TaskHandler(this.glThread.getLooper())).post(new DispatchRunnable(this, latch, 25));
        this.decodeEglCore = new EglCore(eGLContext, 1);
        (this.decodeThread = new DecodeThread("Decode Thread")).start();
        // Mode 1 takes GlSetupTask's default branch, which creates and binds a decode surface on
        // the decode thread and then counts the latch down.
        decodeThread.post(0, new GlSetupTask(this, latch, 1));
        // The same latch also goes to the DispatchRunnable and to TextureManager's init, so await
        // below holds until its count of three is used up.
        TextureManager.InstanceHolder.instance.init(this.decodeEglCore, latch);
        try {
            latch.await();
        } catch (InterruptedException e) {
            Log.e("VExportPlayer", "VExportPlayer: ", e);
        }
    }

    /**
     * Counts down only when the latch is non-null, so callers may pass null.
     */
    public final void releaseLatch(final CountDownLatch latch) {
        if (latch != null) {
            latch.countDown();
        }
    }

    @Override
    public final RenderContext getFrameSource() {
        return this.renderTarget;
    }

    @Override
    public final TaskHandler getTrackSource() {
        return this.glHandler;
    }

    @Override
    public final void post(int type, Runnable runnable) {
        this.postDelayed(type, runnable, 0L);
    }

    @Override
    public final void postDelayed(int type, Runnable runnable, long delay) {
        // Posts made while decodeThread is null are dropped without notice; post is simply
        // postDelayed with a zero delay.
        if (this.decodeThread != null) {
            this.decodeThread.postDelayed(type, runnable, delay);
        }
    }


}
