/*
 * Turns a still-image clip, with an optional cutout mask, into GL render layers and pooled
 * framebuffers, and releases them again. loadRes and loadResSyn post work to the player under
 * message code 102. The static bind helpers build an image filter and renderer and a main buffer;
 * when a mask is set they also build a second layer and a buffer tagged "FB_CUT_" plus the
 * resource ID. releaseGlRes detaches renderer, glRes, cutoutRender and cutoutRes together and
 * hands them to a posted release task. getLayer exposes the cutout buffer's texture.
 */
package app.clip.holder;

import android.text.TextUtils;
import android.util.Log;

import com.prilaren.libtemplate.bean.res.ClipResBean;

import action.HolderAction;
import app.holder.Layered;
import app.bramevik.AsyncTextureFilter;
import app.bramevik.ImageFileFilter;
import app.bramevik.MaskedImageFilter;
import app.bramevik.RenderFilter;
import app.gl2.RenderTarget;
import render.FrameBufferPool;
import geometry.Matrix4;
import app.timeline.callback.HandlerHost;
import delay.DelayedRunnable;
import app.tasks.DispatchRunnable;
import layer.ShadowGroupLayer;
import media.MediaMetadata;
import media.MediaType;
import release.ReleaseRunnable;
import app.render2.RenderNode;
import task.TaskRunnable;

import java.util.concurrent.Semaphore;

public final class ImageResHolder extends VisualMediaHolder implements Layered {

    public static final int DEFAULT_INDEX = 0;
    /**
     * Metadata of the cutout mask image, set only by initMetaData when resInfo.cutoutMaskPath is
     * non-empty.
     */
    public MediaMetadata cutoutMaskInfo;
    public ShadowGroupLayer cutoutRender;
    public RenderTarget cutoutRes;

    public ImageResHolder(HandlerHost player, ClipResBean model) {
        super(player, model);
    }

    @Override
    public final void renderFrame(Semaphore sync) {
        doRenderSync(new HolderAction(this, 6), sync);
    }

    public static void bindAndPost(ImageResHolder self, HandlerHost player) {
        // Runs only when metadata is loaded and there is no renderer or main buffer yet, so a call
        // while resources exist builds nothing and schedules nothing.
        if (self.metaData != null && self.glRes == null && self.renderer == null) {
            // The filter is given the product of the two limited dimensions; for example, a
            // limited size of 1920 x 1080 passes 2,073,600.
            int[] imageSize = self.calcLimitedSize(self.metaData.getDisplayWidth(), self.metaData.getDisplayHeight());

            AsyncTextureFilter imgFilter = new ImageFileFilter(player.getTrackSource(),
                    imageSize[0] * imageSize[1], self.metaData);
            imgFilter.setTransform(self.getCropRect());
            imgFilter.ensureInit();

            self.initRenderer(player.getFrameSource(), imgFilter);
            self.initGlRes(player.getFrameSource());

            if (self.cutoutMaskInfo != null) {
                int[] imageMaskSize = self.calcLimitedSize(self.metaData.getDisplayWidth(), self.metaData.getDisplayHeight());
                AsyncTextureFilter imgMaskFilter = new MaskedImageFilter(player.getTrackSource(),
                        imageMaskSize[0] * imageMaskSize[1], self.metaData, self.cutoutMaskInfo);
                imgMaskFilter.setTransform(self.getCropRect());
                imgMaskFilter.ensureInit();

                // The mask layer and its buffer use the same limited width and height as the main
                // image.
                self.cutoutRender = new ShadowGroupLayer(player.getFrameSource(), imgMaskFilter);
                self.cutoutRender.setSize(self.getLimitedWidth(), self.getLimitedHeight());

                self.cutoutRes = ((FrameBufferPool) player.getFrameSource()).obtain(self.getLimitedWidth(), self.getLimitedHeight(),
                        "FB_CUT_" + self.clipBean.getResID());
            }

            // Unlike bindAndRender, this variant renders nothing now; it schedules a
            // DelayedRunnable under code 102 one second later.
            player.postDelayed(102, new DelayedRunnable(self, 14), 1000L);
        }
    }

    public static void bindAndRender(ImageResHolder self, Semaphore sync, HandlerHost player) {
        if (self.metaData != null && self.glRes == null && self.renderer == null) {
            int[] imageSize = self.calcLimitedSize(self.metaData.getDisplayWidth(), self.metaData.getDisplayHeight());

            AsyncTextureFilter imgFilter = new ImageFileFilter(player.getTrackSource(),
                    imageSize[0] * imageSize[1], self.metaData);
            imgFilter.setTransform(self.getCropRect());
            imgFilter.ensureInit();

            self.initRenderer(player.getFrameSource(), imgFilter);
            self.initGlRes(player.getFrameSource());

            if (self.cutoutMaskInfo != null) {
                int[] imageMaskSize = self.calcLimitedSize(self.metaData.getDisplayWidth(), self.metaData.getDisplayHeight());
                AsyncTextureFilter imgMaskFilter = new MaskedImageFilter(player.getTrackSource(),
                        imageMaskSize[0] * imageMaskSize[1], self.metaData, self.cutoutMaskInfo);
                imgMaskFilter.setTransform(self.getCropRect());
                imgMaskFilter.ensureInit();

                self.cutoutRender = new ShadowGroupLayer(player.getFrameSource(), imgMaskFilter);
                self.cutoutRender.setSize(self.getLimitedWidth(), self.getLimitedHeight());

                self.cutoutRes = ((FrameBufferPool) player.getFrameSource()).obtain(self.getLimitedWidth(), self.getLimitedHeight(),
                        "FB_CUT_" + self.clipBean.getResID());
            }

            // The permit is released only after detachGlRes(true) returns, which here also draws
            // the cutout layer. It is also released on the skip path, so whoever acquired it is
            // let go in both cases.
            self.detachGlRes(true);
            sync.release();
        } else {
            sync.release();
        }
    }

    @Override
    public final MediaMetadata createMetaData() {
        MediaMetadata infoImg = new MediaMetadata(MediaType.STATIC_IMAGE, clipBean.resInfo.resPath, null, 0);
        // A still image has no length of its own, so Long.MAX_VALUE makes its metadata span any
        // clip time.
        infoImg.durationUs = Long.MAX_VALUE;
        return infoImg;
    }

    @Override
    public final void initMetaData() {
        super.initMetaData();
        // An empty mask path leaves cutoutMaskInfo unchanged, so no cutout layer is built at bind
        // time if none existed.
        if (!TextUtils.isEmpty(clipBean.resInfo.cutoutMaskPath)) {
            cutoutMaskInfo = new MediaMetadata(MediaType.STATIC_IMAGE, clipBean.resInfo.cutoutMaskPath, null, 0);
        }
    }

    public static void refreshBlend(ImageResHolder self) {
        ShadowGroupLayer renderer = self.renderer;
        if (renderer != null) {
            RenderFilter filter = renderer.fallbackLayer;
            // If the main layer's filter is not an AsyncTextureFilter, the method returns before
            // the cutout layer is touched. A null main renderer instead falls through to the
            // cutout.
            if (!(filter instanceof AsyncTextureFilter)) {
                return;
            }
            ((AsyncTextureFilter) filter).setTransform(self.getCropRect());
        }
        ShadowGroupLayer cutoutRender = self.cutoutRender;
        if (cutoutRender != null) {
            RenderFilter filter = cutoutRender.fallbackLayer;
            if (filter instanceof AsyncTextureFilter) {
                ((AsyncTextureFilter) filter).setTransform(self.getCropRect());
            }
        }
    }

    /**
     * Releases the renderers on the GL thread and returns the buffers to the player's pool. Fields
     * are nulled, so a repeated call releases nothing twice.
     */
    public static void releaseResources(ImageResHolder self, HandlerHost player) {
        FrameBufferPool pool = (FrameBufferPool) player.getFrameSource();
        if (self.renderer != null) {
            self.renderer.release();
            self.renderer = null;
        }
        if (self.cutoutRender != null) {
            self.cutoutRender.release();
            self.cutoutRender = null;
        }
        if (self.glRes != null) {
            pool.recycle(self.glRes);
            self.glRes = null;
        }
        if (self.cutoutRes != null) {
            pool.recycle(self.cutoutRes);
            self.cutoutRes = null;
        }
    }

    @Override
    public final void releaseGlRes(Semaphore sync) {
        HandlerHost player = playerRef.get();
        // With the player gone, nothing is acquired or cleared and the fields keep their objects.
        if (player == null) {
            Log.e("ImageHolder", "releaseGlRes: Player is null");
            return;
        }
        // A null sync skips waiting; an interrupted acquire is logged and the release continues
        // anyway.
        if (sync != null) {
            try {
                sync.acquire();
            } catch (InterruptedException e) {
                Log.e("ImageHolder", "releaseGlRes: ", e);
            }
        }
        // The four objects are copied to locals and the fields nulled before posting. This holder
        // stops exposing them at once, and the posted ReleaseRunnable gets the references; a
        // second call hands it only nulls.
        ShadowGroupLayer outRenderWait = this.renderer;
        ShadowGroupLayer cutoutRenderWait = this.cutoutRender;
        RenderTarget glWait = this.glRes;
        RenderTarget cutoutGlWait = this.cutoutRes;
        this.renderer = null;
        this.cutoutRender = null;
        this.glRes = null;
        this.cutoutRes = null;
        player.post(103, new ReleaseRunnable(
                this, outRenderWait, cutoutRenderWait, glWait, player, cutoutGlWait, sync, 1));
    }

    @Override
    public final void detachGlRes(boolean insertFence) {
        super.detachGlRes(insertFence);
        RenderNode cutoutRender = this.cutoutRender;
        if (cutoutRender != null) {
            RenderTarget cutoutRes = this.cutoutRes;
            // The cutout layer is drawn into its buffer only when both exist, that is, only for
            // clips bound with a mask.
            if (cutoutRes != null) {
                cutoutRender.render(cutoutRes);
            }
        }
    }

    @Override
    public final boolean isVisible() {
        return true;
    }

    @Override
    public final int getLayer() {
        // Gives -1 when no mask was bound or the cutout buffer has no color attachment.
        if (cutoutRes != null && cutoutRes.getColorAttachment() != null) {
            return cutoutRes.getColorAttachment().id();
        }
        return -1;
    }

    @Override
    public final Matrix4 getCropRect() {
        return super.getCropRect();
    }

    @Override
    public final void loadRes() {
        HandlerHost player = playerRef.get();
        if (player == null) {
            Log.e("ImageHolder", "onBindImageRes: Player is null");
            return;
        }
        // Returns at once; the bind work is left to the posted DispatchRunnable.
        player.post(102, new DispatchRunnable(this, player, 8));
    }

    @Override
    public final void loadResSyn(Semaphore sync) {
        HandlerHost player = playerRef.get();
        if (player == null) {
            Log.e("ImageHolder", "onBindImageResSyn: Player is null");
            return;
        }
        // The permit is taken here and passed to the posted TaskRunnable. With no player the
        // method returns before acquiring.
        try {
            sync.acquire();
        } catch (InterruptedException e) {
            Log.e("ImageHolder", "onBindResFileSyn: ", e);
        }
        player.post(102, new TaskRunnable(this, sync, player, 24));
    }
}
