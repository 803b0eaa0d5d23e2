/*
 * Uncaught-exception handlers chosen by an integer kind, with one shared static instance per kind
 * for threads to attach. Kinds 1 to 4 and 7 write the throwable to the Android log under a fixed
 * tag and message. Any kind not listed in the switch falls to the default branch and logs nothing.
 */
package app.task2;

import android.util.Log;

public final class LoggingExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Selects the branch taken in uncaughtException and is fixed at construction.
     */
    public final int kind;
    public LoggingExceptionHandler(int kind) {
        this.kind = kind;
    }

    /**
     * Kind 0 drops the exception; NamedThreadFactory attaches this instance to its kind-0
     * key-frame threads.
     */
    public static final LoggingExceptionHandler defaultHandler = new LoggingExceptionHandler(0);
    public static final LoggingExceptionHandler normalSeekHandler = new LoggingExceptionHandler(1);
    public static final LoggingExceptionHandler templateSeekHandler = new LoggingExceptionHandler(2);
    public static final LoggingExceptionHandler templateAudioHandler = new LoggingExceptionHandler(3);
    public static final LoggingExceptionHandler threadHelperHandler = new LoggingExceptionHandler(4);
    public static final LoggingExceptionHandler sharedHandler = new LoggingExceptionHandler(5);
    public static final LoggingExceptionHandler keyFrameHandler = new LoggingExceptionHandler(6);
    public static final LoggingExceptionHandler textureHandler = new LoggingExceptionHandler(7);
    public static final LoggingExceptionHandler sharedDefaultHandler = new LoggingExceptionHandler(8);

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // kinds 0, 5, 6 and 8 silently ignore the exception
        switch (kind) {
            case 0: break;
            case 1: Log.e("NormalPlayer", "launchSeekThread: ", e); break;
            case 2: Log.e("TemplatePlayer", "launchSeekThread: ", e); break;
            case 3: Log.e("TemplatePlayer", "launchAudioThread: ", e); break;
            // Kinds 4 and 7 put the thread's toString into the message, so the log shows which
            // thread died.
            case 4: Log.e("ThreadHelper", ": " + t, e); break;
            case 5: break;
            case 6: break;
            case 7: Log.e("ResTextureManager", ": " + t, e); break;
            default: break;
        }
    }
}
