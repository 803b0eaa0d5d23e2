package threading;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The handler of the main thread, and one background thread for work that leaves it.
 */
public final class MainHandler {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final Handler HANDLER = handler;
    public static final Handler INSTANCE = handler;
    public static final Handler instance = handler;
    public static final Handler mainHandler = handler;

    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private MainHandler() {
    }
}
