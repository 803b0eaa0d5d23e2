/*
 * Runs work on a shared pool of five threads, or posts it to the main thread through a handler
 * created on the first post.
 */
package app.thumb;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskRunner {
    public static ExecutorService executor = Executors.newFixedThreadPool(5);
    public static Handler mainHandler;

    public static void postDelayed(Runnable r, long delay) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // A delay of 0 still queues the task behind messages already waiting on the main looper.
        mainHandler.postDelayed(r, delay);
    }

    public static void execute(Runnable r) {
        executor.execute(r);
    }

    public static void post(Runnable r) {
        postDelayed(r, 0L);
    }
}
