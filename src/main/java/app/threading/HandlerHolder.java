package app.threading;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds the main-thread handler that MainThreadExecutor creates on first use, with the lock that
 * guards its creation.
 */
public final class HandlerHolder {
    public final Object lock = new Object();
    public volatile Handler mainHandler;

    public static Handler createHandler(Looper looper) {
        return new Handler(looper);
    }
}
