/*
 * Carries one release or initialisation job for a player, a renderer or a GL thread, chosen by
 * type and run on the thread it is posted to. Types 0 and 1 tear down a TemplatePlayer or an
 * ExportPlayer: each first waits until all permits of the given semaphore are free, then frees
 * pooled frames or the render target and the decode EGL objects, and finally counts down the
 * caller's latch. Types 2 and 3 create a renderer's SurfaceTexture, and any other type creates a
 * GL thread's EGL context; each signals a latch so the waiting caller can continue.
 */
package template.player;

import android.graphics.SurfaceTexture;
import android.util.Log;

import egl.EglCore;
import egl.GlThread;
import app.bramevik.VideoRenderer;
import media.MediaMetadata;
import app.player.GlPreviewRenderer;
import geom.Size;
import geometry.GeometryUtil;
import export.player.ExportPlayer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

public final class LifecycleTask implements Runnable {
    /**
     * type selects the job; count is a permit count for types 0 and 1, a width for types 2 and 3,
     * and EGL flags otherwise.
     */
    public final int type;
    /**
     * target and argument are cast according to type, so a mismatched pair throws
     * ClassCastException when the task runs.
     */
    public final Object target;
    public final int count;
    public final Object argument;
    public final CountDownLatch latch;

    public LifecycleTask(Object target2, int count2, Object argument2, CountDownLatch latch2, int type2) {
        this.type = type2;
        this.target = target2;
        this.count = count2;
        this.argument = argument2;
        this.latch = latch2;
    }

    @Override
    public void run() {
        int i = this.type;
        if (i != 0) {
            switch (i) {
                case 1:
                    ExportPlayer exportPlayer = (ExportPlayer) this.target;
                    Semaphore semaphore = (Semaphore) this.argument;
                    int count2 = this.count;
                    CountDownLatch latch2 = this.latch;
                    try {
                        // acquire(count2) succeeds only when all count2 permits are free at once,
                        // that is, when no holder still has one. They are handed back in finally,
                        // so the semaphore is left as it was found; an interrupt is logged and
                        // teardown continues anyway.
                        semaphore.acquire(count2);
                    } catch (InterruptedException e) {
                        Log.e("VExportPlayer", "release: ", e);
                    } finally {
                        semaphore.release(count2);
                        Log.e("VExportPlayer", "releaseTexPool: ALL");
                    }
                    exportPlayer.renderTarget.release();
                    if (exportPlayer.glThread != null) {
                        exportPlayer.glThread.quitSafely();
                        exportPlayer.glThread = null;
                    }
                    if (exportPlayer.decodeEglCore != null) {
                        // The context is unbound from this thread before its surface and then the
                        // context itself are released.
                        exportPlayer.decodeEglCore.makeNothingCurrent();
                        if (exportPlayer.decodeSurface != null) {
                            exportPlayer.decodeEglCore.releaseSurface(exportPlayer.decodeSurface);
                            exportPlayer.decodeSurface = null;
                        }
                        exportPlayer.decodeEglCore.release();
                        exportPlayer.decodeEglCore = null;
                    }
                    exportPlayer.releaseLatch(latch2);
                    return;
                case 2:
                    GlPreviewRenderer renderer = (GlPreviewRenderer) this.target;
                    int width = this.count;
                    MediaMetadata item = (MediaMetadata) this.argument;
                    CountDownLatch latch22 = this.latch;
                    try {
                        // The SurfaceTexture wraps the renderer's first texture id and gets a
                        // buffer size derived from the width and the item's display aspect ratio.
                        renderer.surfaceTexture = new SurfaceTexture(renderer.texture.texId[0]);
                        Size px = GeometryUtil.getSize(width, item.getDisplayAspectRatio());
                        renderer.surfaceTexture.setDefaultBufferSize(px.width, px.height);
                    } catch (Exception e2) {
                        // Failures are recorded in the renderer's error list rather than thrown,
                        // and the finally counts the latch down in every case, so the waiting
                        // thread is never left blocked.
                        renderer.errors.add(e2);
                        Log.e(renderer.tag, "doInit: ", e2);
                    } finally {
                        latch22.countDown();
                    }
                    return;
                case 3:
                    VideoRenderer renderer2 = (VideoRenderer) this.target;
                    int width2 = this.count;
                    MediaMetadata metadata = (MediaMetadata) this.argument;
                    CountDownLatch latch3 = this.latch;
                    try {
                        renderer2.surfaceTexture = new SurfaceTexture(renderer2.textureHolder.texId[0]);
                        Size px2 = GeometryUtil.getSize(width2, metadata.getDisplayAspectRatio());
                        renderer2.surfaceTexture.setDefaultBufferSize(px2.width, px2.height);
                    } catch (Exception e3) {
                        renderer2.errors.add(e3);
                        Log.e(renderer2.tag, "doInit: ", e3);
                    } finally {
                        latch3.countDown();
                    }
                    break;
                default:
                    GlThread thread = (GlThread) this.target;
                    EglCore eglHelper = (EglCore) this.argument;
                    int flags = this.count;
                    CountDownLatch latch4 = this.latch;
                    // The new context shares eglHelper's context when one is given and is
                    // standalone otherwise; an offscreen surface makes it current on this thread
                    // before the latch releases the caller.
                    thread.eglCore = new EglCore(eglHelper != null ? eglHelper.eglContext : null, flags);
                    thread.eglSurface = thread.eglCore.createOffscreenSurface();
                    thread.eglCore.makeCurrent(thread.eglSurface);
                    latch4.countDown();
                    break;
            }
        } else {
            TemplatePlayer player3 = (TemplatePlayer) this.target;
            Semaphore semaphore2 = (Semaphore) this.argument;
            int count3 = this.count;
            CountDownLatch latch5 = this.latch;
            try {
                semaphore2.acquire(count3);
            } catch (InterruptedException e4) {
                Log.e("TemplatePlayer", "release: ", e4);
            } finally {
                semaphore2.release(count3);
                Log.e("TemplatePlayer", "releaseTexPool: ALL");
            }
            // Pooled frame buffers are freed only after the permit wait, once the holders are
            // finished with them.
            player3.memoryPool.release();
            if (player3.decodeEglContext != null) {
                player3.decodeEglContext.makeNothingCurrent();
                if (player3.decodeEglSurface != null) {
                    player3.decodeEglContext.releaseSurface(player3.decodeEglSurface);
                    player3.decodeEglSurface = null;
                }
                player3.decodeEglContext.release();
                player3.decodeEglContext = null;
            }
            // countDownSafely accepts the null latch that release(false) passes.
            player3.countDownSafely(latch5);
            return;
        }
    }

    /**
     * Fills the same fields as the other constructor, taking argument before count.
     */
    public LifecycleTask(Object target2, Object argument2, int count2, CountDownLatch latch2, int type2) {
        this.type = type2;
        this.target = target2;
        this.argument = argument2;
        this.count = count2;
        this.latch = latch2;
    }
}
