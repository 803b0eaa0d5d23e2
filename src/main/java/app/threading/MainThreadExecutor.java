/*
 * Process-wide singleton that tells whether the caller is on the main thread and posts Runnables
 * to the main looper. The Handler is created lazily on the first post and reused after that.
 */
package app.threading;

import android.os.Looper;

public final class MainThreadExecutor {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    public static volatile MainThreadExecutor instance;

    public HandlerHolder mainHolder; // 主线程的holder和主副holder是同一个
    public HandlerHolder holder;

    public MainThreadExecutor() {
        mainHolder = new HandlerHolder();
        holder = mainHolder;
    }

    public static MainThreadExecutor getInstance() {
        if (instance == null) {
            synchronized (MainThreadExecutor.class) {
                if (instance == null) {
                    instance = new MainThreadExecutor();
                }
            }
        }
        return instance;
    }

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public void postToMainThread(Runnable runnable) {
        HandlerHolder target = holder;
        // 双重检查，懒加载主线程Handler
        if (target.mainHandler == null) {
            synchronized (target.lock) {
                if (target.mainHandler == null) {
                    target.mainHandler = HandlerHolder.createHandler(Looper.getMainLooper());
                }
            }
        }
        target.mainHandler.post(runnable);
    }
}
