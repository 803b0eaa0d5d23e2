/*
 * Three shared uncaught-exception handlers, chosen by kind, are attached to worker threads by
 * NamedThreadFactory. Kind 1 logs under the NormalPlayer tag and any kind above 1 logs under
 * MotionBlurPlayer. Kind 0 only reads VideoKeyFrameManager.INSTANCE and records nothing.
 */
package app.media.player;

import android.util.Log;

public final class LoggingExceptionHandler implements Thread.UncaughtExceptionHandler {

    public static final LoggingExceptionHandler silentHandler = new LoggingExceptionHandler(0);
    public static final LoggingExceptionHandler audioHandler = new LoggingExceptionHandler(1);
    public static final LoggingExceptionHandler seekHandler = new LoggingExceptionHandler(2);

    /*
     *  0 = silent handler,
     *  1 = audio
     *  2 = seek thread exception writer
     */
    public final int kind;

    public LoggingExceptionHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Any kind above 1, not just 2, reaches the default branch.
        switch (kind) {
            case 0:
                VideoKeyFrameManager instance = VideoKeyFrameManager.INSTANCE;
                break;
            case 1:
                Log.e("NormalPlayer", "launchAudioThread: ", throwable);
                break;
            default:
                Log.e("MotionBlurPlayer", "launchSeekThread: ", throwable);
                break;
        }
    }
}
