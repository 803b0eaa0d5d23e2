/*
 * run() casts the untyped target and argument to whatever its kind expects. A kind paired with
 * objects of other types throws ClassCastException only when the runnable executes, not when it is
 * built. Kinds 5, 10 and 15, and any unlisted value, fall through the switch and do nothing. Kinds
 * 2, 3, 7, 9 and 13 count down a latch or release a semaphore in a finally block, so whoever waits
 * on it is woken even when the work throws.
 */
package app.thumb;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

import app.bramevik.VideoRenderer;
import app.framerender.FrameRemoveRenderer;
import app.holder.LayerDepthImageHolder;
import app.holder.ShapeHolder;
import app.jalrodex.CheckSurveyCallback;
import app.player.GlPreviewRenderer;
import app.texture.TextureManager;
import app.texture.VertexData;
import app.video.VideoPlayer;
import app.videoexport.GlVideoExporter;
import files.FileUtil;
import geom.Size;

/**
 * Runnable whose kind picks the work, each run on the thread that the caller posts it to.
 * 0 runs the action of a named background job. 1 stores a survey check response. 2 makes the
 * optical-flow context current. 3 and 13 release a renderer's frame source and count the latch
 * down. 4 and 12 resize the SurfaceTexture buffer. 6 and 16 count down the latch of an executor
 * whose queued work has run. 7 and 8 upload a holder's bitmaps. 9 makes the texture manager's
 * shared context current. 11 seeks a new renderer's player to its first frame. 14 runs an export.
 */
public final class DownloadRunnable implements Runnable {
    /**
     * The object the work acts on. Kinds 0, 6 and 16 never read it, and kind 14 reads nothing
     * else.
     */
    public final Object target;
    /**
     * The per-kind input: a Runnable, a String body, a CountDownLatch, a one-slot latch array, a
     * Size, a Semaphore or a Bitmap.
     */
    public final Object argument;
    public final int kind;

    public DownloadRunnable(Object target, Object argument, int kind) {
        this.target = target;
        this.argument = argument;
        this.kind = kind;
    }

    /**
     * Fixes kind 1, which writes the body to the response file path that the callback's manager
     * gives.
     */
    public DownloadRunnable(CheckSurveyCallback target, String body) {
        this(target, body, 1);
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((Runnable) argument).run();
                return;
            case 1: {
                CheckSurveyCallback callback = (CheckSurveyCallback) target;
                FileUtil.writeString((String) argument, callback.manager.getResponseFilePath());
                return;
            }
            case 2: {
                FrameRemoveRenderer renderer = (FrameRemoveRenderer) target;
                try {
                    renderer.flowContext.makeCurrent(renderer.flowSurface);
                } finally {
                    ((CountDownLatch) argument).countDown();
                }
                return;
            }
            case 3: {
                GlPreviewRenderer renderer = (GlPreviewRenderer) target;
                try {
                    if (renderer.surfaceTexture != null) {
                        // The field is cleared after release, so a later kind 4 resize on this
                        // renderer finds null and skips the released texture.
                        renderer.surfaceTexture.release();
                        renderer.surfaceTexture = null;
                    }
                } finally {
                    ((CountDownLatch) argument).countDown();
                }
                return;
            }
            case 4: {
                GlPreviewRenderer renderer = (GlPreviewRenderer) target;
                setBufferSize(renderer.surfaceTexture, (Size) argument);
                return;
            }
            case 6:
            case 16: {
                CountDownLatch[] latch = (CountDownLatch[]) argument;
                // Slot 0 is read when this runs, not when it was queued, so a slot that is still
                // null at that moment means no count-down.
                if (latch[0] != null) {
                    latch[0].countDown();
                }
                return;
            }
            case 7: {
                LayerDepthImageHolder holder = (LayerDepthImageHolder) target;
                try {
                    holder.layerDepth.prepare();
                } finally {
                    ((Semaphore) argument).release();
                }
                return;
            }
            case 8: {
                ShapeHolder holder = (ShapeHolder) target;
                Bitmap bitmap = (Bitmap) argument;
                // The bitmap is recycled right after the upload.
                holder.textureId = VertexData.loadTexture(bitmap);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                return;
            }
            case 9: {
                TextureManager manager = (TextureManager) target;
                try {
                    // The new surface is stored on the manager before it is made current, so it is
                    // kept even if makeCurrent throws. The latch is optional: null means nobody
                    // waits.
                    manager.eglSurface = manager.options.createSurface();
                    manager.options.makeCurrent(manager.eglSurface);
                } finally {
                    if (argument != null) {
                        ((CountDownLatch) argument).countDown();
                    }
                }
                return;
            }
            case 11: {
                VideoRenderer renderer = (VideoRenderer) target;
                // Only a VideoPlayer is sought. Any other player, or a missing one, is left as it
                // is.
                if (renderer.mediaPlayer != null && renderer.mediaPlayer.player instanceof VideoPlayer) {
                    ((VideoPlayer) renderer.mediaPlayer.player).seekTo(0L, true);
                }
                return;
            }
            case 12: {
                VideoRenderer renderer = (VideoRenderer) target;
                setBufferSize(renderer.surfaceTexture, (Size) argument);
                return;
            }
            case 13: {
                VideoRenderer renderer = (VideoRenderer) target;
                try {
                    renderer.release3();
                    // The context is detached before its surface is released, so the surface is no
                    // longer current when it is released.
                    renderer.eglCore.makeNothingCurrent();
                    renderer.eglCore.releaseSurface(renderer.eglSurface);
                } finally {
                    ((CountDownLatch) argument).countDown();
                }
                return;
            }
            case 14:
                ((GlVideoExporter) target).run();
                return;
        }
    }

    private static void setBufferSize(SurfaceTexture surfaceTexture, Size size) {
        // Without a SurfaceTexture the resize is ignored.
        if (surfaceTexture != null) {
            surfaceTexture.setDefaultBufferSize(size.width, size.height);
        }
    }
}
