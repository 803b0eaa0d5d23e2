/*
 * Runs once to free a clip's renderers, return its two render targets to the player's frame buffer
 * pool, and then release the semaphore so the waiting thread can go on.
 */
package release;

import java.util.concurrent.Semaphore;

import app.gl2.RenderTarget;
import app.timeline.callback.HandlerHost;
import layer.ShadowGroupLayer;
import render.FrameBufferPool;

/**
 * Releases an image clip's renderers on the GL thread and hands its buffers back to the player's
 * pool, then frees the waiter.
 */
public final class ReleaseRunnable implements Runnable {
    public final Object holder;
    public final ShadowGroupLayer renderer, cutoutRender;
    public final RenderTarget glRes, cutoutRes;
    public final HandlerHost player;
    public final Semaphore sync;
    public final int kind;

    public ReleaseRunnable(Object holder, ShadowGroupLayer renderer, ShadowGroupLayer cutoutRender, RenderTarget glRes,
                           HandlerHost player, RenderTarget cutoutRes, Semaphore sync, int kind) {
        this.holder = holder;
        this.renderer = renderer;
        this.cutoutRender = cutoutRender;
        this.glRes = glRes;
        this.player = player;
        this.cutoutRes = cutoutRes;
        this.sync = sync;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (renderer != null) {
            renderer.release();
        }
        if (cutoutRender != null) {
            cutoutRender.release();
        }
        // The cast requires the player's frame source to be a FrameBufferPool; recycle ignores
        // null targets and ones the pool did not give out.
        FrameBufferPool pool = (FrameBufferPool) player.getFrameSource();
        pool.recycle(glRes);
        pool.recycle(cutoutRes);
        // Released last, so the waiter resumes only once the buffers are back.
        if (sync != null) {
            sync.release();
        }
    }
}
