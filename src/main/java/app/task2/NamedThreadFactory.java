/*
 * Thread factories selected by an integer kind, each naming the new thread after its purpose and,
 * for some kinds, attaching one of the LoggingExceptionHandler instances. Most kinds create the
 * thread through GlUtils.newNamedThread, kind 2 hands the runnable to
 * ConfigAsyncLoader.createThread, and kinds 3 and 5 build a plain Thread. The static instances let
 * executors share one factory per kind; VideoKeyFrameTimesManager builds its single-thread
 * executor from keyFrameTimesFactory.
 */
package app.task2;

import com.weltetec.garlator.config.ConfigAsyncLoader;

import java.util.concurrent.ThreadFactory;

import util.GlUtils;

public final class NamedThreadFactory implements ThreadFactory {

    /**
     * Chooses the branch in newThread; several kinds produce threads with the same name and differ
     * only in which handler, if any, is attached.
     */
    public final int kind;
    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    /**
     * Kind 0 threads get the handler that drops uncaught exceptions.
     */
    public static final NamedThreadFactory keyFrameTimesFactory = new NamedThreadFactory(0);
    public static final NamedThreadFactory responseExecFactory = new NamedThreadFactory(1);
    public static final NamedThreadFactory configLoaderFactory = new NamedThreadFactory(2);
    /**
     * Kinds 3 and 5 both name the thread playThread; their handlers log under different tags,
     * which is the only way to tell them apart in a crash log.
     */
    public static final NamedThreadFactory playFactory = new NamedThreadFactory(3);
    public static final NamedThreadFactory preAudioFactory = new NamedThreadFactory(4);
    public static final NamedThreadFactory playFactoryB = new NamedThreadFactory(5);
    public static final NamedThreadFactory keyFrameFactoryB = new NamedThreadFactory(6);
    public static final NamedThreadFactory exportRenderFactory = new NamedThreadFactory(7);
    public static final NamedThreadFactory exportAudioEncFactory = new NamedThreadFactory(8);
    public static final NamedThreadFactory keyFrameFactoryC = new NamedThreadFactory(9);
    public static final NamedThreadFactory textureFactory = new NamedThreadFactory(10);
    public static final NamedThreadFactory exportEventFactory = new NamedThreadFactory(11);
    public static final NamedThreadFactory exportVideoEncFactory = new NamedThreadFactory(12);
    public static final NamedThreadFactory exportMuxFactory = new NamedThreadFactory(13);
    /**
     * Kinds 14 to 16 yield the same thread names as kinds 11 to 13, and neither group attaches a
     * handler.
     */
    public static final NamedThreadFactory exportEventFactoryB = new NamedThreadFactory(14);
    public static final NamedThreadFactory exportVideoEncFactoryB = new NamedThreadFactory(15);
    public static final NamedThreadFactory exportMuxFactoryB = new NamedThreadFactory(16);
    public static final NamedThreadFactory keyFrameFactoryD = new NamedThreadFactory(17);
    public static final NamedThreadFactory thumbTaskFactory = new NamedThreadFactory(18);
    public static final NamedThreadFactory releaseThumbFactory = new NamedThreadFactory(19);

    @Override
    public Thread newThread(Runnable r) {
        // Thread names are not made unique: every thread from one factory shares a name, and kinds
        // 0, 6, 9 and 17 all use the same one.
        switch (kind) {
            case 0: Thread thread = GlUtils.newNamedThread(r, "VideoKeyFrameTimesManag");
                    thread.setUncaughtExceptionHandler(LoggingExceptionHandler.defaultHandler);
                    return thread;
            case 1: return GlUtils.newNamedThread(r, "RM responseExec");
            case 2: return ConfigAsyncLoader.createThread(r);
            case 3: Thread thread1 = new Thread(r, "playThread");
                    thread1.setUncaughtExceptionHandler(LoggingExceptionHandler.normalSeekHandler);
                    return thread1;
            case 4: return GlUtils.newNamedThread(r, "Pre Audio");
            case 5: Thread thread2 = new Thread(r, "playThread");
                    thread2.setUncaughtExceptionHandler(LoggingExceptionHandler.templateSeekHandler);
                    return thread2;
            case 6: Thread thread3 = GlUtils.newNamedThread(r, "VideoKeyFrameTimesManag");
                    thread3.setUncaughtExceptionHandler(LoggingExceptionHandler.sharedHandler);
                    return thread3;
            case 7: return GlUtils.newNamedThread(r, "Export Render");
            case 8: return GlUtils.newNamedThread(r, "Export AEnc");
            case 9: Thread thread4 = GlUtils.newNamedThread(r, "VideoKeyFrameTimesManag");
                    thread4.setUncaughtExceptionHandler(LoggingExceptionHandler.keyFrameHandler);
                    return thread4;
            case 10: Thread thread5 = GlUtils.newNamedThread(r, "TH_ResTextureManager");
                     thread5.setUncaughtExceptionHandler(LoggingExceptionHandler.textureHandler);
                     return thread5;
            case 11: return GlUtils.newNamedThread(r, "Export Event");
            case 12: return GlUtils.newNamedThread(r, "Export VEnc");
            case 13: return GlUtils.newNamedThread(r, "Export Mux");
            case 14: return GlUtils.newNamedThread(r, "Export Event");
            case 15: return GlUtils.newNamedThread(r, "Export VEnc");
            case 16: return GlUtils.newNamedThread(r, "Export Mux");
            case 17: Thread thread6 = GlUtils.newNamedThread(r, "VideoKeyFrameTimesManag");
                     thread6.setUncaughtExceptionHandler(LoggingExceptionHandler.sharedDefaultHandler);
                     return thread6;
            case 18: return GlUtils.newNamedThread(r, "ThumbTask");
            // Kind 19 and any unknown kind land here, so an out-of-range kind still gets a thread
            // rather than an exception.
            default: return GlUtils.newNamedThread(r, "releaseThumbManager");
        }
    }
}
