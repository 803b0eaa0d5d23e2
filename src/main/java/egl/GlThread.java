package egl;

import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.CountDownLatch;

/**
 * A thread with its own EGL context, current on a 1x1 off-screen surface, that runs posted GL
 * work in order. The constructor returns once the context is up. A render posted with
 * postRender replaces one that has not run yet; clearPending drops the render not yet started,
 * while other posted work, such as an effect or clip change, still runs.
 */
public final class GlThread {
    public final HandlerThread thread;
    public final Handler handler;
    public EglCore eglCore;
    public EGLSurface defaultSurface;
    public EGLSurface eglSurface;
    public final Object renderToken = new Object();

    public GlThread() {
        thread = new HandlerThread("GlThread");
        thread.start();
        handler = new Handler(thread.getLooper());
        CountDownLatch ready = new CountDownLatch(1);
        handler.post(() -> {
            try {
                eglCore = new EglCore(null, EglCore.FLAG_TRY_GLES3);
                defaultSurface = eglCore.createOffscreenSurface(1, 1);
                eglSurface = defaultSurface;
                eglCore.makeCurrent(defaultSurface);
            } finally {
                ready.countDown();
            }
        });
        try {
            ready.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public boolean post(Runnable r) {
        return handler.post(r);
    }

    public boolean postRender(Runnable r) {
        handler.removeCallbacksAndMessages(renderToken);
        return handler.postAtTime(r, renderToken, android.os.SystemClock.uptimeMillis());
    }

    public boolean enqueue(Runnable r) {
        return postRender(r);
    }

    public void clearPending() {
        handler.removeCallbacksAndMessages(renderToken);
    }

    public void clearQueue() {
        clearPending();
    }

    /** Ends the thread once the work already posted has run. */
    public void quit() {
        thread.quitSafely();
    }
}
