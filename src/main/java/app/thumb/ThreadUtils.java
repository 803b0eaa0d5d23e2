/*
 * Runs background work on a cached thread pool built with NamedThreadFactory.idleFactory and posts
 * tasks to the main looper.
 */
package app.thumb;

import android.os.Handler;
import android.os.Looper;

import app.media.player.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {
    public static Handler lazyMainHandler;
    public static ExecutorService executor = Executors.newCachedThreadPool(NamedThreadFactory.idleFactory);
    /**
     * Created at class load; post and postDelayed use the lazily created handler instead, and both
     * target the main looper.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable r, long delay) {
        if (lazyMainHandler == null) {
            lazyMainHandler = new Handler(Looper.getMainLooper());
        }
        lazyMainHandler.postDelayed(r, delay);
    }

    public static void execute(Runnable r) {
        // A cached pool reuses idle threads and creates new ones without a fixed limit.
        executor.execute(r);
    }

    public static void post(Runnable r) {
        postDelayed(r, 0L);
    }
}
