/*
 * One Runnable that performs one of several small jobs, chosen by the type given at construction,
 * and each job casts target to the class it needs. Types 0 to 10 do the following: load a bitmap
 * for CoincideView, tear down GL and native resources of several renderers, release a semaphore,
 * initialise a 3D model, schedule a shape render, recycle a bitmap, notify a submit listener, and
 * make an EGL surface current. Every other type tears down a FlowProcessor. The GL jobs call
 * GLES20 and EGL directly, so they act on whatever context is current on the thread that runs
 * them.
 */
package ui.raltario;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.libtemplate.bean.res.ModelClipResBean;
import com.prilaren.jalrodex.JalroDexActivity;

import app.thumb.DownloadRunnable;
import app.holder.BaseModel3DHolder;
import app.holder.ShapeHolder;
import app.cutout.CutoutSession;
import app.render3.FrameSynchronizer;
import app.bramevik.AsyncGLRenderer;
import app.bramevik.VideoRenderer;
import app.texture.TextureManager;
import image.BitmapLoader;
import egl.GlThread;
import flow.FlowProcessor;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.Semaphore;

public final class DispatchTask implements Runnable
{
    /**
     * Selects the job in run. If the target is not the class that case expects, the cast in run
     * throws ClassCastException.
     */
    public final int type;
    public final Object target;
    
    public DispatchTask(final Object target, final int type) {
        this.type = type;
        this.target = target;
    }
    
    @Override
    public final void run() {
        switch (this.type) {
            // Loads the bar_error drawable by its resource id turned into a string, passing
            // Integer.MAX_VALUE as the second argument. An IOException is only printed and leaves
            // bitmap null, so CoincideView keeps drawing nothing.
            case 0: {
                final CoincideView coincideView = (CoincideView)this.target;
                Objects.requireNonNull(coincideView);
                try {
                    coincideView.bitmap = BitmapLoader.loadBitmap(String.valueOf(R.drawable.bar_error), Integer.MAX_VALUE);
                    return;
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                    return;
                }
            }
            case 1: {
                // Each resource is released and its field set to null, so a second run skips
                // anything already freed.
                final FrameSynchronizer frameSynchronizer = (FrameSynchronizer)this.target;
                if (frameSynchronizer.opticalFlow != null) {
                    frameSynchronizer.opticalFlow.release();
                    frameSynchronizer.opticalFlow = null;
                }
                if (frameSynchronizer.pixelBuffer != null) {
                    frameSynchronizer.pixelBuffer.release();
                    frameSynchronizer.pixelBuffer = null;
                }
                if (frameSynchronizer.frameSwitcher != null) {
                    frameSynchronizer.frameSwitcher.release();
                    frameSynchronizer.frameSwitcher = null;
                }
                if (frameSynchronizer.bufferRenderer != null) {
                    frameSynchronizer.bufferRenderer.release();
                    frameSynchronizer.bufferRenderer = null;
                }
                if (frameSynchronizer.stats != null) {
                    frameSynchronizer.stats.release();
                    frameSynchronizer.stats = null;
                }
                // Takes the filter lock and drops it again while it is held, so release runs with
                // the lock free.
                frameSynchronizer.flowFilter.lock();
                if (frameSynchronizer.flowFilter.lock.isHeldByCurrentThread()) {
                    frameSynchronizer.flowFilter.unlock();
                }
                frameSynchronizer.flowFilter.release();
                // EGL teardown order: detach the context from this thread, release the surface,
                // then release the core, and clear both fields.
                if (frameSynchronizer.eglCore != null) {
                    frameSynchronizer.eglCore.makeNothingCurrent();
                    frameSynchronizer.eglCore.releaseSurface(frameSynchronizer.surface);
                    frameSynchronizer.eglCore.release();
                    frameSynchronizer.eglCore = null;
                    frameSynchronizer.surface = null;
                }
                return;
            }
            case 2: {
                final BaseModel3DHolder baseModel3DHolder = (BaseModel3DHolder)this.target;
                baseModel3DHolder.initModel((ModelClipResBean)baseModel3DHolder.clipBean);
                return;
            }
            // Adds one permit, so one thread blocked in acquire can continue.
            case 3: {
                ((Semaphore)this.target).release();
                return;
            }
            case 4: {
                // Clears prepared before releasing the four buffers. The four texture names are
                // then deleted in one call and reset to -1.
                final CutoutSession cutoutSession = (CutoutSession)this.target;
                cutoutSession.prepared = false;
                cutoutSession.bufferA.release();
                cutoutSession.bufferB.release();
                cutoutSession.bufferC.release();
                cutoutSession.bufferD.release();
                GLES20.glDeleteTextures(4, new int[] { cutoutSession.inputTexId, cutoutSession.maskTexId, cutoutSession.resultTexId, cutoutSession.selectedIndex }, 0);
                cutoutSession.inputTexId = -1;
                cutoutSession.maskTexId = -1;
                cutoutSession.resultTexId = -1;
                cutoutSession.selectedIndex = -1;
                return;
            }
            case 5: {
                // Renders the shape to a bitmap. If one is produced, it posts a DownloadRunnable
                // of type 8 with that bitmap, together with a DispatchTask of type 6 that recycles
                // the same bitmap.
                final ShapeHolder shapeHolder = (ShapeHolder)this.target;
                final int shape_TYPE = ShapeHolder.SHAPE_TYPE;
                final Bitmap renderBitmap = shapeHolder.renderBitmap();
                if (renderBitmap != null) {
                    TextureManager.InstanceHolder.instance.postToDecodeThread(new DownloadRunnable(shapeHolder, renderBitmap, 8), new DispatchTask(renderBitmap, 6));
                }
                return;
            }
            case 6: {
                ((Bitmap)this.target).recycle();
                return;
            }
            case 7: {
                ((JalroDexActivity.OnSubmitListener) this.target).onSubmitted(true);
                return;
            }
            case 8: {
                // Destroys the output texture, then tears down EGL in the same order as case 1,
                // but only when eglCore is set.
                final AsyncGLRenderer asyncGLRenderer = (AsyncGLRenderer)this.target;
                asyncGLRenderer.outputTexture.destroy();
                if (asyncGLRenderer.eglCore != null) {
                    asyncGLRenderer.eglCore.makeNothingCurrent();
                    asyncGLRenderer.eglCore.releaseSurface(asyncGLRenderer.eglSurface);
                    asyncGLRenderer.eglCore.release();
                }
                return;
            }
            case 9: {
                // Binds the renderer's EGL surface and context to the thread running this task.
                final VideoRenderer videoRenderer = (VideoRenderer)this.target;
                videoRenderer.eglCore.makeCurrent(videoRenderer.eglSurface);
                return;
            }
            case 10: {
                // Same EGL teardown as case 8 but with no null check, so eglCore must be set.
                final GlThread glThread = (GlThread)this.target;
                glThread.eglCore.makeNothingCurrent();
                glThread.eglCore.releaseSurface(glThread.eglSurface);
                glThread.eglCore.release();
                return;
            }
            // Any type not listed above, including negative ones, lands here and tears down a
            // FlowProcessor, setting each released field to null as case 1 does.
            default: {
                final FlowProcessor flowProcessor = (FlowProcessor)this.target;
                if (flowProcessor.opticalFlow != null) {
                    flowProcessor.opticalFlow.release();
                    flowProcessor.opticalFlow = null;
                }
                if (flowProcessor.rifeNative != null) {
                    flowProcessor.rifeNative.destroy();
                    flowProcessor.rifeNative = null;
                }
                if (flowProcessor.maskProgram != null) {
                    flowProcessor.maskProgram.release();
                    flowProcessor.maskProgram = null;
                }
                if (flowProcessor.permits != null) {
                    flowProcessor.permits.release();
                    flowProcessor.permits = null;
                }
                if (flowProcessor.programA != null) {
                    flowProcessor.programA.release();
                    flowProcessor.programA = null;
                }
                if (flowProcessor.programB != null) {
                    flowProcessor.programB.release();
                    flowProcessor.programB = null;
                }
                if (flowProcessor.programC != null) {
                    flowProcessor.programC.release();
                    flowProcessor.programC = null;
                }
                if (flowProcessor.programD != null) {
                    flowProcessor.programD.release();
                    flowProcessor.programD = null;
                }
                // The filter is paused, stopped only if it is still running, and then released.
                flowProcessor.flowFilter.pause();
                if (flowProcessor.flowFilter.isRunning()) {
                    flowProcessor.flowFilter.stop();
                }
                flowProcessor.flowFilter.release();
                if (flowProcessor.eglCore != null) {
                    flowProcessor.eglCore.makeNothingCurrent();
                    flowProcessor.eglCore.releaseSurface(flowProcessor.eglSurface);
                    flowProcessor.eglCore.release();
                    flowProcessor.eglCore = null;
                    flowProcessor.eglSurface = null;
                }
                return;
            }
        }
    }
}
