/*
 * Runs background work on a shared pool of five threads and posts work to the main thread through
 * a Handler, where post is simply a zero delay.
 */
package app.speed.update;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {

    public static ExecutorService executor = Executors.newFixedThreadPool(5);
    public static Handler mainHandler;

    // 提交任务
    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void post(Runnable runnable) {
        postDelayed(runnable,0);
    }

    public static void postDelayed(Runnable runnable, long timeMillis) {
        // The handler is bound to the main looper on first use, so posts from any thread run on
        // the main thread.
        if ( mainHandler == null ) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(runnable, timeMillis);
    }



}
