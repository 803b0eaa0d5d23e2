/*
 * Renders template frames into the export encoder's frame buffer. init wraps the current EGL
 * context in an ExportPlayer, builds a scene and one holder per template resource, and lays out
 * layers at the pending seek time. render draws the scene at each requested time into the target.
 * release tears everything down across the GL handler and the decode thread, blocking until all of
 * that completes. exportPlayer is null before init and after release, and render draws nothing
 * then.
 */
package app.garlator.callbacks;

import android.opengl.EGL14;
import android.opengl.GLES20;
import android.util.Log;

import com.weltetec.garlator.activity.template.EditTemplateActivity;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.libtemplate.bean.res.ModelClipResBean;
import com.prilaren.vavcomposition.export.ExportConfig;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

import app.clip.holder.AudioResHolder;
import app.clip.holder.ImageResHolder;
import app.clip.holder.MediaResHolder;
import app.clip.holder.TextResHolder;
import app.clip.holder.VideoHolder;
import app.gl2.BindableSurface;
import app.gl2.FrameBuffer;
import app.holder.BaseResHolder;
import app.holder.ClipHolder;
import app.holder.LayerDepthImageHolder;
import app.holder.Model3DHolder;
import app.holder.ShapeHolder;
import app.template.TemplateScene;
import app.texture.TextureManager;
import app.videoexport.ExportStage;
import export.player.ExportPlayer;
import export.player.GlSetupTask;
import template.player.LifecycleTask;

public final class ExportRenderer implements ExportStage {
    /**
     * Shared by init, render and release. Once its released flag is set, render stops drawing the
     * scene.
     */
    public ExportPlayer exportPlayer;

    public final EditTemplateActivity activity;

    @Override
    public void render(ExportConfig config, BindableSurface target, long timeUs) {
        if (this.exportPlayer != null) {
            int previousId;
            if (!this.exportPlayer.released && this.exportPlayer.mediaTrack != null) {
                // drawFrame yields the id passed to the draw calls below. Once the player is
                // released or has no scene, the id is -1.
                previousId = this.exportPlayer.mediaTrack.drawFrame(timeUs, true);
            } else {
                previousId = -1;
            }
            GLES20.glViewport(0, 0, config.width, config.height);
            // The target must be a FrameBuffer, or this cast throws ClassCastException.
            FrameBuffer frameBuffer = (FrameBuffer) target;
            frameBuffer.bind();
            // lastIndex -1 selects frameCache. Any other value selects resourceCache, which gets
            // its program and uniforms set before drawing.
            if (this.exportPlayer.lastIndex == -1) {
                if (this.exportPlayer.frameCache != null) {
                    this.exportPlayer.frameCache.draw(previousId);
                }
            } else if (this.exportPlayer.resourceCache != null) {
                this.exportPlayer.resourceCache.prepare();
                GLES20.glUseProgram(this.exportPlayer.resourceCache.programId);
                this.exportPlayer.resourceCache.bindUniforms();
                this.exportPlayer.resourceCache.draw(previousId);
            }
            frameBuffer.unbind();
        }
    }

    @Override
    public void init(ExportConfig config, int width, int height) {
        // eglGetCurrentContext returns the context current on the calling thread, so init must run
        // where the export EGL context is current.
        this.exportPlayer = new ExportPlayer(EGL14.eglGetCurrentContext());
        // pendingSeekTime was set to the player's duration just before the export began.
        this.exportPlayer.timestamp = this.activity.pendingSeekTime;
        // Without a template no scene is created, so each render call passes id -1 to the cache
        // draw.
        if (this.activity.templateBean != null) {
            this.exportPlayer.mediaTrack = new TemplateScene(this.activity.templateBean);
            List<ClipResBean> resources = this.activity.templateBean.getResources();
            if (resources != null) {
                for (ClipResBean resBean : resources) {
                    ClipHolder clipHolder;
                    // The null check is needed because a switch on a null enum value throws
                    // NullPointerException. Both a null class name and an unlisted one fall back
                    // to ImageResHolder.
                    if (resBean.getClassName() == null) {
                        clipHolder = new ImageResHolder(this.exportPlayer, resBean);
                    } else {
                        switch (resBean.getClassName()) {
                            case MNTPShapeResource:
                                clipHolder = new ShapeHolder(resBean);
                                break;
                            case MNTPAudioResource:
                                clipHolder = new AudioResHolder(null, resBean);
                                break;
                            case MNTPVideoResource:
                                clipHolder = new VideoHolder(this.exportPlayer, null, resBean);
                                break;
                            case MNTPDrawableResource:
                                clipHolder = new MediaResHolder(this.exportPlayer, null, resBean);
                                break;
                            case MNTPTextResource:
                                clipHolder = new TextResHolder(this.exportPlayer, resBean);
                                break;
                            case MNTP3DAssetResource:
                                clipHolder = new Model3DHolder((ModelClipResBean) resBean);
                                break;
                            case MNTPLDIResource:
                                clipHolder = new LayerDepthImageHolder(resBean);
                                break;
                            default:
                                clipHolder = new ImageResHolder(this.exportPlayer, resBean);
                                break;
                        }
                    }
                    // Each holder is stored under its resource ID; bindLayers below receives this
                    // cache.
                    this.exportPlayer.cache.put(resBean.getResID(), clipHolder);
                }
            }
            // The order is: update layers, bind them to the holders, then build tracks, all at the
            // same timestamp. bindLayers needs the cache that the loop above filled.
            this.exportPlayer.mediaTrack.updateLayers(this.exportPlayer.timestamp);
            this.exportPlayer.mediaTrack.bindLayers(this.exportPlayer.cache);
            this.exportPlayer.mediaTrack.buildTracks(this.exportPlayer.timestamp);
        }
    }

    @Override
    public void release() {
        if (this.exportPlayer != null) {
            // Set first, so render stops drawing the scene while the teardown proceeds.
            this.exportPlayer.released = true;
            // The count of three matches the three places the latch is handed to: the texture
            // manager, the GL handler task or releaseLatch, and the decode-thread task or
            // releaseLatch.
            CountDownLatch latch = new CountDownLatch(3);
            TextureManager.InstanceHolder.instance.release(latch);
            if (this.exportPlayer.lastIndex != -1) {
                // When it is not -1, lastIndex is passed to glDeleteTextures as a texture name.
                GLES20.glDeleteTextures(1, new int[]{this.exportPlayer.lastIndex}, 0);
            }
            if (this.exportPlayer.frameCache != null) {
                this.exportPlayer.frameCache.release();
                this.exportPlayer.frameCache = null;
            }
            if (this.exportPlayer.resourceCache != null) {
                this.exportPlayer.resourceCache.release();
                this.exportPlayer.resourceCache = null;
            }
            if (this.exportPlayer.mediaTrack != null) {
                this.exportPlayer.mediaTrack.release();
                this.exportPlayer.mediaTrack = null;
            }
            boolean success = false;
            // Handler.post returns false when the looper is quitting, and success also stays false
            // when there is no handler. In either case releaseLatch is called below, so the latch
            // is not left waiting for a task that never runs.
            if (this.exportPlayer.glHandler != null) {
                this.exportPlayer.glHandler.removeCallbacksAndMessages(null);
                success = this.exportPlayer.glHandler.post(new GlSetupTask(this.exportPlayer, latch, 0));
                this.exportPlayer.glHandler = null;
            }
            if (!success) {
                this.exportPlayer.releaseLatch(latch);
            }
            // hashCode holds the cache size. It is the permit count of the semaphore given to each
            // holder's deactivate, and the lifecycle task receives the same count.
            int hashCode = this.exportPlayer.cache.size();
            Semaphore semaphore = new Semaphore(hashCode);
            for (Map.Entry entry : (Set<Map.Entry>) this.exportPlayer.cache.entrySet()) {
                ((BaseResHolder) entry.getValue()).deactivate(semaphore);
            }
            this.exportPlayer.cache.clear();
            if (this.exportPlayer.decodeThread != null) {
                // Pending messages 101 and 102 are removed so the final lifecycle task is what
                // runs before the thread stops; quitSafely lets that task, which counts the latch
                // down, run first.
                this.exportPlayer.decodeThread.removeMessages(101);
                this.exportPlayer.decodeThread.removeMessages(102);
                this.exportPlayer.decodeThread.postTask(0, new LifecycleTask(this.exportPlayer, semaphore, hashCode, latch, 1));
                this.exportPlayer.decodeThread.quitSafely();
                this.exportPlayer.decodeThread = null;
            } else {
                this.exportPlayer.releaseLatch(latch);
            }
            try {
                // Blocks the calling thread until the latch reaches zero. An interrupt is logged,
                // and the teardown still ends by nulling exportPlayer.
                latch.await();
            } catch (InterruptedException error) {
                Log.e("VExportPlayer", "release: ", error);
            }
            this.exportPlayer = null;
        }
    }

    public ExportRenderer(EditTemplateActivity activity) {
        this.activity = activity;
    }
}
