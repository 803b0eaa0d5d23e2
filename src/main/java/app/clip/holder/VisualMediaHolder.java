/*
 * Abstract base for media that renders into its own frame buffer on the player's thread. The
 * constructor stores the player weakly and immediately builds metadata through the subclass's
 * createMetaData. On the first pass over a clip (requestParams true), that metadata fills in the
 * clip's resInfo: rotation, source size, crop region, duration, local times, volume and speed. GL
 * objects are created lazily by initGlRes and initRenderer. detachGlRes draws the renderer into
 * the buffer, and releaseGlRes hands both objects to a task posted to the player. Render work goes
 * through message 101 and release through 103.
 */
package app.clip.holder;

import android.util.Log;

import com.prilaren.libtemplate.bean.res.ClipResBean;

import render.FrameBufferPool;
import render.RenderContext;
import app.bramevik.RenderFilter;
import app.holder.BaseTextureHolder;
import geometry.Matrix4;
import app.texture.VertexData;
import app.gl2.RenderTarget;
import media.MediaMetadata;
import task.TaskRunnable;
import app.enhance.ActionRunnable;
import app.timeline.callback.HandlerHost;
import layer.ShadowGroupLayer;

import java.lang.ref.WeakReference;
import java.util.concurrent.Semaphore;

/**
 * 可渲染资源
 */
public abstract class VisualMediaHolder extends BaseTextureHolder {

    public static final int BASE_TYPE = 0;

    public final Matrix4 cropRect = new Matrix4();

    public RenderTarget glRes;

    public ShadowGroupLayer renderer;

    public MediaMetadata metaData;

    /**
     * Held weakly so the holder does not keep the player alive. Every posting method calls get()
     * and bails out on null.
     */
    public final WeakReference<HandlerHost> playerRef;

    public VisualMediaHolder(HandlerHost player, ClipResBean clipBean) {
        super(clipBean);
        playerRef = new WeakReference<>(player);

        // Runs inside the constructor, so a subclass's createMetaData executes before that
        // subclass's own fields and constructor body are initialized.
        initMetaData();
    }

    /**
     * 核心数据初始化：裁剪参数、元数据等
     */
    public void initMetaData() {
        this.metaData = createMetaData();

        // requestParams is true only until the block at the end of the second check clears it.
        if (clipBean.resInfo.requestParams) {
            if (metaData.isValid()) {
                clipBean.resInfo.rotDegree = metaData.rotDegree;

                clipBean.resInfo.setSrcWHSize(metaData.getDisplayWidth(), metaData.getDisplayHeight());
                // calcCropRegion compares the source display aspect ratio with this clip's
                // width/height ratio and returns four fractions. Width scales entries 0 and 2, and
                // height scales entries 1 and 3. For example, {0.1, 0, 0.9, 1} on a 1920x1080
                // source gives {192, 0, 1728, 1080}.
                final float[] wc = VertexData.calcCropRegion((float) metaData.getDisplayAspectRatio(), getWidth() * 1.0f / getHeight());

                int[] srcWHSize = clipBean.resInfo.srcWHSize;
                float[] cropRegion = {wc[0] * srcWHSize[0], wc[1] * srcWHSize[1], wc[2] * srcWHSize[0], wc[3] * srcWHSize[1]};

                clipBean.resInfo.setCropRegion(cropRegion);
            }
            // Duration is copied even when the metadata is invalid.
            clipBean.resInfo.srcDuration = metaData.durationUs;
        }

        if (clipBean.resInfo.requestParams) {
            clipBean.resInfo.setLocalStartTime(0);
            // The local range always starts at 0 and spans the clip's length; with start 2000000
            // and end 5000000, the local end is 3000000.
            long lt = ((endTime - startTime));
            clipBean.resInfo.setLocalEndTime(lt);

            clipBean.resInfo.hasAudio = metaData.hasAudio;
            clipBean.resInfo.setVolume(1.0f);
            clipBean.resInfo.setSpeed(1.0f);
            // Cleared so that another holder built on the same clipBean keeps these values instead
            // of recomputing them.
            clipBean.resInfo.requestParams = false;
        }

        // This check comes after resInfo is updated. A null metaData means getVertexData must not
        // be called for this holder.
        if (!metaData.isValid()) {
            Log.e("VisualMediaHolder", "initMediaMetaData: mmd is not ok!");
            metaData = null;
        }
    }

    public final void initGlRes(RenderContext rce) {
        if (glRes == null) {
            // The limited size is used for both the buffer and the renderer so their dimensions
            // match.
            final int w = getLimitedWidth();
            final int h = getLimitedHeight();
            // rce must be a FrameBufferPool; the buffer is requested under a name derived from the
            // resource id.
            glRes = ((FrameBufferPool) rce).obtain(w, h, "FB_" + clipBean.getResID());
        }
    }

    /**
     * 初始化渲染组件
     */
    public final void initRenderer(RenderContext rce, RenderFilter filter) {
        // Created once and reused until releaseGlRes sets it back to null.
        if (renderer == null) {
            renderer = new ShadowGroupLayer(rce, filter);
            renderer.setSize(getLimitedWidth(), getLimitedHeight());
        }
    }

    public Matrix4 getCropRect() {
        // Returns the same shared Matrix4 each time, so each call overwrites what earlier callers
        // received.
        Matrix4 buff = cropRect;

        final float[] cropRegion = clipBean.resInfo.cropRegion;
        final float x = cropRegion[0];
        final float y = cropRegion[1];
        buff.left = x;
        buff.top = y;

        final float zw = cropRegion[2];
        final float zh = cropRegion[3];
        buff.right = zw;
        buff.bottom = zh;

        return buff;
    }

    /**
     * 渲染操作
     *
     * @param renderTask 需要执行的渲染操作
     * @param asyn       用于标识task渲染是否完成
     */
    public final void doRenderSync(Runnable renderTask, final Semaphore asyn) {
        HandlerHost player = playerRef.get();
        if (player == null) {
            Log.e("VisualMediaHolder", "doRenderSyn: Player is null");
            return;
        }

        try {
            // The semaphore must be non-null here. An interrupt is only logged, and the task is
            // posted anyway.
            asyn.acquire();
        } catch (InterruptedException er) {
            Log.e("VisualMediaHolder", "doRenderSyn: ", er);
        }

        // renderTask may be null, as when prepare passes none.
        TaskRunnable renderRunnable = new TaskRunnable(this, renderTask, asyn, 25);
        player.post(101, renderRunnable);
    }


    @Override
    public void updateResTime(long realTime, Semaphore asyn) {
    }

    @Override
    public void prepare(Semaphore asyn) {
    }

    // ==================== 数据操作 ====================
    public abstract void renderFrame(Semaphore asyn);

    @Override
    public final int queryTextureId() {
        // -1 means there is no buffer yet, or it has already been released.
        if (glRes == null || glRes.getColorAttachment() == null) {
            return -1;
        }
        return glRes.getColorAttachment().id();
    }

    @Override
    public final float[] getVertexData() {
        Matrix4 cropRect = getCropRect();
        // Pixel crop is normalized by the display size; {192, 0, 1728, 1080} on 1920x1080 becomes
        // {0.1, 0, 0.9, 1.0}.
        float left = cropRect.left / metaData.getDisplayWidth();
        float top = cropRect.top / metaData.getDisplayHeight();
        float right = cropRect.right / metaData.getDisplayWidth();
        float bottom = cropRect.bottom / metaData.getDisplayHeight();
        return new float[]{left, top, right, bottom};
    }

    public void releaseGlRes(Semaphore asyn) {
        HandlerHost player = playerRef.get();
        if (player == null) {
            Log.e("VisualMediaHolder", "releaseGlRes: Player is null");
            return;
        }

        // A null semaphore, as passed by unloadRes, skips waiting.
        if (asyn != null) {
            try {
                asyn.acquire();
            } catch (InterruptedException er) {
                Log.e("VisualMediaHolder", "releaseGlRes: ", er);
            }
        }

        // The fields are cleared before posting, so initGlRes and initRenderer would build fresh
        // objects. The old ones travel only inside the posted task.
        ShadowGroupLayer rd = renderer;
        renderer = null;
        RenderTarget glResCpy = glRes;
        glRes = null;
        ActionRunnable unTexture = new ActionRunnable(this, rd, glResCpy, player, asyn, 5);
        player.post(103, unTexture);
    }

    public void detachGlRes(final boolean releaseFence) {
        // Nothing is drawn unless both the renderer and the buffer exist; a fence is inserted only
        // on request.
        if (renderer != null && glRes != null) {
            renderer.render(glRes);
            if (releaseFence) {
                insertFence();
            }
        }
    }




    @Override
    public final void reset() {
    }

    public abstract MediaMetadata createMetaData();

    // ==================== 生命周期 ====================

    @Override
    public final void unloadRes() {
        releaseGlRes(null);
    }

    @Override
    public final void reloadRes(Semaphore asyn) {
        // 不需要
    }

    @Override
    public final void resetRes(Semaphore asyn) {
        // 不需要
    }

    @Override
    public final void releaseRes(Semaphore asyn) {
        // After the weak reference is cleared, every method that posts to the player logs and
        // returns.
        releaseGlRes(asyn);
        metaData = null;
        playerRef.clear();
    }
}
