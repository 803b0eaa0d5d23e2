/*
 * Sets up a dedicated handler thread with an EGL core and surface that take the EGL context
 * current on the calling thread, a frame-buffer pool (made here or borrowed from the caller), and
 * a root group layer. The root layer gets a full-size background child, and then subclasses add
 * their content in buildScene. destroyGl undoes init: it releases the layer tree, clears the pool
 * only if this class made it, calls onReleased, then posts an EGL release task to the GL thread
 * before stopping that thread. Because init calls destroyGl first, it can be run again. getOrClone
 * keeps one clone per concrete timeline item class.
 */
package playback.engine;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLSurface;
import android.os.HandlerThread;

import com.weltetec.garlator.entity.TimelineItemBase;
import com.weltetec.garlator.entity.project.ProjectBase;

import app.tasks3.TaskDispatcher;
import app.bramevik.ColorFillFilter;
import egl.EglCore;
import app.player2.TaskHandler;
import layer.GroupLayer;
import layer.ShadowGroupLayer;
import app.render2.RenderNode;
import render.FrameBufferPool;
import render.RenderContext;
import app.task3.ActionRunnable;

import java.util.Map;

// 无任何输出，仅注意render
public abstract class BaseRenderer {
    public final String simpleName = this.getClass().getSimpleName();

    public ProjectBase project;

    public boolean ready;

    public HandlerThread handlerThread;
    public TaskHandler glHandler;

    public RenderContext texturePool;
    public boolean ownsPool;
    public GroupLayer rootNode;

    public BaseRenderer(ProjectBase projectBase) {
        project = projectBase;
    }

    // region 基础api：创建、摧毁、初始化、释放
    // 可以重复使用
    public final void init(RenderContext cachePool) {
        // This does nothing unless a previous init reached ready = true. In that case it tears the
        // old setup down, so init can be repeated.
        destroyGl();

        handlerThread = new HandlerThread("imgDeGLHandlerThread");
        handlerThread.start();
        glHandler = new TaskHandler(handlerThread.getLooper());
        // This reads whatever context is current on the calling thread, which is EGL_NO_CONTEXT if
        // none is, and hands it to EglCore.
        EGLContext current = EGL14.eglGetCurrentContext();
        EglCore eglCore = new EglCore(current, 0);
        EGLSurface eglSurface = eglCore.createSurface();
        // destroyGl reads these two values back under the same keys to build its release task, so
        // the keys in both places must match.
        glHandler.put("DE_HANDLER_TAG_GL_CORE", eglCore);
        glHandler.put("DE_HANDLER_TAG_EGL_SURFACE", eglSurface);
        // If this post fails, init throws before the pool or the scene exists, and ready stays
        // false.
        if (!glHandler.post(new TaskDispatcher(eglCore, eglSurface, 23))) {
            throw new RuntimeException("???");
        }

        // With a null pool, this renderer makes and owns one capped at 200 MiB (209,715,200
        // bytes). A pool passed in is only borrowed.
        if (cachePool == null) {
            texturePool = new FrameBufferPool();
            int DEFAULT_MAX_SIZE = 200 * 1024 * 1024;
            ((FrameBufferPool) texturePool).setCapacity(DEFAULT_MAX_SIZE);
            ownsPool = true;
        } else {
            texturePool = cachePool;
            ownsPool = false;
        }
        // RenderNode root
        rootNode = new GroupLayer(texturePool);
        rootNode.setSize(project.prw, project.prh);
        rootNode.name = "Root";
        // background
        RenderNode bgLayer = new ShadowGroupLayer(texturePool, new ColorFillFilter());
        bgLayer.name = "Black Bg";
        bgLayer.setPosition(0, 0);
        bgLayer.setSize(rootNode.width, rootNode.height);
        rootNode.addChild2(bgLayer);

        // 开始构造场景
        buildScene();
        // ready is set only after buildScene returns, so an exception there leaves destroyGl a
        // no-op.
        ready = true;
    }

    // 释放GL资源及线程，子类的GL资源在onReleased中释放
    public final void destroyGl() {
        if (!ready) {
            return;
        }

        if (rootNode != null) {
            rootNode.release();
            rootNode = null;
        }
        if (texturePool != null) {
            // Only a pool this renderer made is cleared. A borrowed pool is just dropped for its
            // owner to manage.
            if (ownsPool) {
                ((FrameBufferPool) texturePool).clear();
            }
            texturePool = null;
        }
        // onReleased runs after the layer tree and pool reference are gone but while the GL thread
        // is still alive.
        onReleased();
        ready = false;

        // 释放资源
        if (glHandler != null) {
            EglCore eglCore = (EglCore) glHandler.get("DE_HANDLER_TAG_GL_CORE");
            EGLSurface eglSurface = (EGLSurface) glHandler.get("DE_HANDLER_TAG_EGL_SURFACE");
            // The release task is posted before quitSafely, and quitSafely still runs messages
            // that are already due, so the EGL core and surface are freed on their own thread.
            ActionRunnable releaseRun = new ActionRunnable(this, eglCore, eglSurface, 14);
            glHandler.post(releaseRun);
            glHandler = null;
        }
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }

    public abstract void onReleased();

    // 在rootNode和texturePool创建好后，开始构建场景，添加附加组件
    public abstract void buildScene();

    // endregion

    public final void setProjectSize(float newWidth, float newHeight) {
        // Before init or after destroyGl there is no tree, and the project size is then left
        // unchanged too.
        if (rootNode == null) {
            return;
        }
        project.prw = newWidth;
        project.prh = newHeight;
        rootNode.setSize(newWidth, newHeight);
        rootNode.getChildAt(0).setSize(newWidth, newHeight);
    }

    public final int clampPixels(float wantedPixels) {
        // Caps a wanted pixel count at the project area and rounds it. For example, a 1280x720
        // project asked for 2,000,000 pixels gives 921,600.
        return Math.round(Math.min(project.prw * project.prh, wantedPixels));
    }

    // 按item类型缓存clone出的数据
    public static <T extends TimelineItemBase> T getOrClone(Map<Class<? extends TimelineItemBase>, TimelineItemBase> itemMap, T oriData) {
        // The cache is keyed by runtime class. The first call for a class clones oriData and
        // stores the clone; later calls return that stored clone, whatever oriData is passed. A
        // failed clone is rethrown unchecked.
        T cloneItem = (T) itemMap.get(oriData.getClass());
        if (cloneItem == null) {
            try {
                cloneItem = (T) oriData.clone();
                itemMap.put(oriData.getClass(), cloneItem);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return cloneItem;
    }

    public boolean active;
    public long lastTime;
}
