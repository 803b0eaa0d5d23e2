/*
 * Base for offscreen GL renderers. start2 starts a render thread with an EGL core built from the
 * caller's current context, picks a frame buffer pool, builds a root layer sized to the project
 * preview with a background child, then calls onSetup. stop undoes this and calls onTeardown.
 * initialized gates stop, and start2 calls stop first, so a restart tears the old setup down.
 */
package media.video;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLSurface;
import android.os.HandlerThread;

import com.weltetec.garlator.compatibility.entity.project.CMProjectBase;

import app.bramevik.ColorFillFilter;
import app.player2.TaskHandler;
import task.TaskRunnable;
import app.tasks.DispatchRunnable;
import render.FrameBufferPool;
import render.RenderContext;
import egl.EglCore;
import layer.GroupLayer;
import layer.ShadowGroupLayer;

public abstract class GlRenderThread {

    public GroupLayer rootNode;
    public RenderContext pool;
    public CMProjectBase project;
    public TaskHandler glHandler;
    public HandlerThread renderThread;
    public boolean started;
    public long durationUs;
    public final String className;
    /**
     * 是否使用一个临时的pool,
     * 如果是，应该在本类最后释放其资源
     */
    public boolean ownsPool;
    public boolean initialized;

    public GlRenderThread(CMProjectBase project) {
        this.className = getClass().getSimpleName();
        this.project = project;
    }


    public abstract void onSetup();

    public abstract void onTeardown();

    /**
     * poolO may be null; then a private pool is made and released in stop.
     */
    public final void start2(RenderContext poolO) {
        stop();
        renderThread = new HandlerThread("imgDeGLHandlerThread");
        renderThread.start();
        glHandler = new TaskHandler(renderThread.getLooper());
        EGLSurface surface = null;
        // EGL14.eglGetCurrentContext reads the context current on the calling thread, and the new
        // core is created from it.
        EGLContext eglContext = EGL14.eglGetCurrentContext();
        EglCore core = new EglCore(eglContext, 0);
        surface = core.createOffscreenSurface();
        // Core and surface are stored on the handler under these tags so stop can fetch them for
        // the teardown task.
        glHandler.put("DE_HANDLER_TAG_GL_CORE", core);
        glHandler.put("DE_HANDLER_TAG_EGL_SURFACE", surface);
        boolean res = glHandler.post(new DispatchRunnable(core, surface, 16));
        if (!res)
            throw new RuntimeException("???");

        if (poolO == null) {
            pool = new FrameBufferPool();
            ((FrameBufferPool) pool).setCapacity(200 * 1024 * 1024);
            ownsPool = true;
        } else {
            pool = poolO;
            ownsPool = false;
        }
        rootNode = new GroupLayer(pool);
        rootNode.setSize(project.prw, project.prh);
        rootNode.name = "Root";

        // 黑底
        ShadowGroupLayer bg = new ShadowGroupLayer(pool,
                new ColorFillFilter()
        );
        bg.name = "Black Bg";
        bg.setPosition(0.0f, 0.0f);
        bg.setSize(rootNode.width, rootNode.height);
        rootNode.addChild2(bg);

        // onSetup runs after the root and background exist, and initialized is set only once it
        // returns.
        onSetup();
        initialized = true;
    }

    public final void stop() {

        // Without a completed start2 nothing is torn down.
        if (!this.initialized) return;
        if (rootNode != null) {
            rootNode.release();
            rootNode = null;
        }
        if (pool != null) {
            // A caller-supplied pool is only dropped here, never released; its owner keeps it.
            if (ownsPool) ((FrameBufferPool) pool).release();
            pool = null;
        }


        onTeardown();
        initialized = false;

        if (glHandler != null) {
            EglCore mEglCore = (EglCore) glHandler.get("DE_HANDLER_TAG_GL_CORE");
            EGLSurface mEGLSurface = (EGLSurface) glHandler.get("DE_HANDLER_TAG_EGL_SURFACE");
            // The teardown task is posted before quitSafely, which still runs messages already
            // queued, so it executes before the looper ends.
            glHandler.post(new TaskRunnable(this,
                    mEglCore, mEGLSurface, 21));
            glHandler = null;
        }
        if (renderThread != null) {
            renderThread.quitSafely();
            renderThread = null;
        }
    }

}
