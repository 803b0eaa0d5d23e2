/*
 * Draws frames of one video source onto a bindable surface, decoding them through a
 * GlPreviewRenderer created on first use. drawFrame creates the renderer when needed, blocks until
 * the frame for the last requested seek time is on the SurfaceTexture, and then draws the external
 * texture with flips and opacity. seekTo records the target time and keeps a single seek task
 * queued on the play thread. setLevel resizes the decode target on both renderer threads, and
 * releaseRenderer shuts the threads down in a fixed order.
 */
package app.player;

import android.graphics.Matrix;
import android.opengl.GLES20;
import android.os.Message;
import android.util.Log;

import app.thumb.DownloadRunnable;

import app.bramevik.RenderFilter;

import java.util.concurrent.CountDownLatch;

import gl.GlUtil;

import app.gl2.BindableSurface;
import app.gl2.Texture;

import geometry.GeometryUtil;

import app.gl.filter2.ExternalOesFilter;

import geometry.Matrix4;
import geom.Size;

import app.tasks2.TaskRunnable;

import media.MediaMetadata;

import app.helper.AppHelper;

public final class VideoPreviewRenderer extends RenderFilter {
    public final MediaMetadata source;

    public final ExternalOesFilter pipeline;

    public GlPreviewRenderer renderer;

    /**
     * setLevel runs last because it reads source; renderSize starts at 0, so a level of 0 returns
     * early and leaves cacheSize at 0.
     */
    public VideoPreviewRenderer(MediaMetadata source, int level) {
        super(0);
        pipeline = new ExternalOesFilter();
        new Matrix();
        this.transform = new Matrix4();
        // ensureRenderer passes maxCache as the third GlPreviewRenderer constructor argument; this
        // constructor uses 3 and the other one uses 1.
        this.maxCache = 3;
        this.source = source;
        setLevel(level);
    }

    public int renderSize;


    public final Matrix4 transform;
    public int maxCache;
    public boolean loopEnabled;
    public int cacheSize;

    @Override
    public final void release() {
        long startTime = System.currentTimeMillis();
        releaseRenderer();
        Log.e(tag, "release: " + (System.currentTimeMillis() - startTime));
    }

    @Override
    public final void drawFrame(BindableSurface target, boolean horReverse, boolean verReverse, float opacity) {
        // Without a renderer, the target is cleared instead of drawn and nothing else runs.
        if (!ensureRenderer()) {
            target.bind2();
            GlUtil.clear(0);
            target.unbind();
            return;
        }

        GlPreviewRenderer current = renderer;
        current.checkNotAbandoned();
        if (current.initFailed) {
            Log.e(current.tag, "waitUpdateSurfaceTexture: player init error");
        } else {
            long startTime = System.currentTimeMillis();
            // Consumes a frame that is already pending before any waiting; compareAndSet clears
            // the flag so the same frame is not latched twice.
            if (current.frameAvailable.compareAndSet(true, false)) {
                Log.e(current.tag, "waitUpdateSurfaceTexture: update before wait");
                Log.e(current.tag,
                        "onRender: debugWaitFrameTime cost before11: " + (System.currentTimeMillis() - startTime));
                current.surfaceTexture.updateTexImage();
            }
            synchronized (current.frameLock) {
                // block until the decoded frame matches the requested seek time, or until the
                // player's init fails, after which no seek reports a frame
                while (!current.initFailed
                        && !GeometryUtil.timeHelper.isSameTime(current.seekTime, current.renderedTime)) {
                    try {
                        // The 100 ms timeout makes the loop re-check the flag and both times even
                        // when no notify arrives; an interrupt is logged and the loop keeps
                        // waiting.
                        current.frameLock.wait(100L);
                        if (current.frameAvailable.compareAndSet(true, false)) {
                            Log.e(current.tag, "waitUpdateSurfaceTexture: update after wait awake");
                            Log.e(current.tag,
                                    "onRender: debugWaitFrameTime cost before22: "
                                    + (System.currentTimeMillis() - startTime));
                            current.surfaceTexture.updateTexImage();
                        } else {
                            Log.e(current.tag, "waitUpdateSurfaceTexture: not update after wait awake");
                        }
                        if (!GeometryUtil.timeHelper.isSameTime(current.seekTime, current.renderedTime)) {
                            Log.e(current.tag,
                                    "waitUpdateSurfaceTexture: seek\u56de\u8c03\u6ca1\u6709\u89e6\u53d1\uff1f\uff1f\uff1f\uff1f\uff1f\uff1f "
                                    + current.seekTime + " " + current.renderedTime + " " + current.pendingTargetTime
                                    + "  " + current.source.filePath);
                        }
                    } catch (InterruptedException e) {
                        Log.e(current.tag, "onRender: ", e);
                    }
                }
            }
            Log.e(current.tag,
                    "aaaaa:  onRender: debugWaitFrameTime cost: " + (System.currentTimeMillis() - startTime)
                    + "  " + current.seekTime + "  " + current.renderedTime + "  ");
            long updateStartTime = System.currentTimeMillis();
            // Called after the loop whether or not a frame was latched inside it; the texture
            // matrix is then read from the same SurfaceTexture.
            current.surfaceTexture.updateTexImage();
            Log.e(current.tag,
                    "waitUpdateSurfaceTexture: updateTexImage cost:" + (System.currentTimeMillis() - updateStartTime));
            current.texMatrix.setFromSurfaceTexture(current.surfaceTexture);
        }

        pipeline.use();
        pipeline.ensureProgram();
        // The viewport covers the whole target, and the flips are applied to the vertex matrix
        // after it is reset to identity.
        pipeline.setViewport(0, 0, target.getWidth(), target.getHeight());
        pipeline.vertexMatrix.identity();
        if (horReverse) pipeline.vertexMatrix.flipHorizontal();
        if (verReverse) pipeline.vertexMatrix.flipVertical();
        pipeline.opacity = opacity;

        // The transform is reset on each draw to the full source size at the origin with no
        // rotation, so only pivotX and pivotY keep earlier values.
        this.transform.width = source.getWidth();
        this.transform.height = source.getHeight();
        this.transform.x = 0f;
        this.transform.y = 0f;
        this.transform.rotation = 0f;
        pipeline.attribBuffer.setTransform(
                source.getWidth(), source.getHeight(),
                transform.x, transform.y, transform.width, transform.height, transform.rotation,
                transform.pivotX, transform.pivotY
        );

        pipeline.textureMatrix.identity();
        // abandoned is volatile and is checked again before each use of the renderer's matrix and
        // texture.
        renderer.checkNotAbandoned();
        pipeline.textureMatrix.set(renderer.texMatrix);

        final ExternalOesFilter effect = pipeline;
        renderer.checkNotAbandoned();
        effect.bindTexture("inputImageTexture", renderer.texture);

        pipeline.draw(target);
        GLES20.glUseProgram(0);
    }

    /**
     * Only drawFrame draws this filter. renderTo always throws.
     */
    @Override
    public final void renderTo(BindableSurface surface, Texture source, Texture target) {
        throw new RuntimeException();
    }

    @Override
    public final boolean isOpaque() {
        return true;
    }

    @Override
    public final void setLevel(int level) {
        // An unchanged level returns at once, so the cache size is not recomputed.
        if (this.renderSize == level) {
            return;
        } else this.renderSize = level;
        {
            int size = AppHelper.closestSize(level);
            this.cacheSize = size;
        }
        // cacheSize never exceeds the source's pixel count; for a 640x360 source it is at most
        // 230400.
        this.cacheSize = Math.min(this.cacheSize, source.width * source.height);
        // Only a live renderer with a different maxSize is resized: the size fitted to the
        // source's display aspect ratio is posted to both the notify thread and the play thread,
        // and the owner's cache is invalidated.
        if (renderer != null && renderer.maxSize != this.cacheSize) {
            renderer.checkNotAbandoned();
            if (renderer.maxSize != this.cacheSize) {
                renderer.maxSize = this.cacheSize;
                Size size = GeometryUtil.fitSize(renderer.maxSize, renderer.source.getDisplayAspectRatio());
                renderer.notifyHandler.post(new DownloadRunnable(renderer, size, 4));
                renderer.playHandler.post(new TaskRunnable(renderer, size, 18));
            }
            if (owner != null) {
                owner.invalidateCache();
            }
        }
    }

    public final boolean ensureRenderer() {
        if (this.renderer != null) {
            return true;
        }
        // If the GL program can't be built, releaseRenderer releases the pipeline and false is
        // returned.
        if (!pipeline.ensureProgram()) {
            releaseRenderer();
            return false;
        }
        try {
            // A failed construction is logged and leaves renderer null, so the next call tries
            // again; loopEnabled is copied in because setLoop may have run before the renderer
            // existed.
            renderer = new GlPreviewRenderer(source, cacheSize, maxCache);
            renderer.debugFlag = loopEnabled;
        } catch (Exception e) {
            Log.e(tag, "doInit: ", e);
            return false;
        }
        return true;
    }

    public final void releaseRenderer() {
        pipeline.release();
        if (renderer != null) {
            GlPreviewRenderer renderer = this.renderer;
            // abandoned is set first so that checkNotAbandoned throws for other callers, and
            // queued seek messages are dropped before the play thread is asked to finish.
            if (!renderer.abandoned) {
                renderer.abandoned = true;
                renderer.playHandler.removeMessages(1000);

                final CountDownLatch playLatch = new CountDownLatch(1);
                // Blocks until the play thread has run this task, so the thread is quit only
                // afterwards; an interrupt is rethrown unchecked and the remaining steps are
                // skipped.
                renderer.playHandler.post(new TaskRunnable(renderer, playLatch, 17));
                try {
                    playLatch.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                if (renderer.playThread != null) {
                    renderer.playThread.quitSafely();
                    renderer.playThread = null;
                }

                // The output Surface is released before the notify thread's release task runs; an
                // interrupt while waiting for that task is only logged.
                if (renderer.outputSurface != null) {
                    renderer.outputSurface.release();
                    renderer.outputSurface = null;
                }
                if (renderer.notifyThread != null) {
                    final CountDownLatch doneLatch = new CountDownLatch(1);
                    renderer.notifyHandler.post(new DownloadRunnable(renderer, doneLatch, 3));
                    try {
                        doneLatch.await();
                    } catch (InterruptedException e) {
                        Log.e(renderer.tag, "doRelease: ", e);
                    }
                    renderer.notifyThread.quitSafely();
                    renderer.notifyThread = null;
                }

                // The texture is destroyed last, after both threads are stopped.
                renderer.texture.destroy();
            }
            // Cleared even when the renderer was already abandoned, so the next ensureRenderer
            // builds a new one.
            this.renderer = null;
        }
    }

    public final void seekTo(long targetTimeS, boolean preview) {
        if (Double.isNaN(targetTimeS)) {
            Log.e(tag, "setTargetTimeS: NAN");
            return;
        }
        if (!ensureRenderer()) return;
        // Times past the source duration are clamped: with a durationUs of 5000000, a request for
        // 6000000 becomes 5000000.
        final long clampedTimeS = Math.min(this.source.durationUs, targetTimeS);
        GlPreviewRenderer renderer = this.renderer;
        Log.e(renderer.tag, "setTargetTimeS() called with: targetTimeS = [" + clampedTimeS + "] delta->" + (clampedTimeS - renderer.lastDeltaTime));
        renderer.lastDeltaTime = clampedTimeS;

        renderer.checkNotAbandoned();
        // seekTime is stored before the task is queued, so from now on drawFrame waits for this
        // time.
        renderer.seekTime = clampedTimeS;
        // only the latest seek request stays queued
        renderer.playHandler.removeMessages(1000);
        Message message = renderer.playHandler.obtainMessage(1000);
        message.obj = new PlayerTask(renderer, clampedTimeS, preview, 0);
        // A frame that is already pending is consumed before the seek is sent, which clears
        // frameAvailable.
        if (renderer.frameAvailable.compareAndSet(true, false)) {
            renderer.surfaceTexture.updateTexImage();
        }
        boolean send = renderer.playHandler.sendMessage(message);
        Log.e("seekToRRRRR", "r:" + send + "  " + clampedTimeS);

        // The owner's cache is invalidated after every seek that reaches this point, whether or
        // not sendMessage succeeded.
        if (owner != null) {
            owner.invalidateCache();
        }
    }

    /**
     * The flag reaches the decoder only through PlayerTask kind 0, which copies debugFlag into a
     * YuvDecoder on the next seek.
     */
    public final void setLoop(boolean loop) {
        loopEnabled = loop;
        if (renderer != null) {
            this.renderer.debugFlag = loop;
        }
    }

    public VideoPreviewRenderer(MediaMetadata source, int level, int variant) {
        super(0);
        pipeline = new ExternalOesFilter();
        new Matrix();
        this.transform = new Matrix4();
        this.source = source;
        this.maxCache = 1;
        setLevel(level);
    }
}
