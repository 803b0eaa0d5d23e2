/*
 * Builds named threads for the player, preview, export and key-frame executors, with the behaviour
 * picked by the kind each shared instance was built with. Most kinds delegate creation to
 * GlUtils.createThread, while kinds 2 to 4 build a plain Thread. Kinds 0, 2, 3, 4 and 7 also
 * attach an uncaught-exception handler, so failures on those threads go through that handler.
 * Several branches first read a static field of another class into a local, which makes the JVM
 * initialize that class, if it has not been already, before the thread is made.
 */
package app.media.player;

import android.os.Handler;
import util.GlUtils;
import app.media.transcode.ExportTaskHandler;
import app.preview.PreviewController;
import app.thumb.ThreadUtils;
import app.videoexport.ExportCallback;
import app.videoexport.GlVideoExporter;
import java.util.HashSet;
import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {

    /**
     * There is one shared factory per kind, and the number passed to each constructor selects the
     * branch in newThread.
     */
    public static final NamedThreadFactory videoKeyFrameFactory = new NamedThreadFactory(0);
    public static final NamedThreadFactory downloadFactory = new NamedThreadFactory(1);
    public static final NamedThreadFactory playAudioFactory = new NamedThreadFactory(2);
    public static final NamedThreadFactory playFactory = new NamedThreadFactory(3);
    public static final NamedThreadFactory playAudioAltFactory = new NamedThreadFactory(4);
    public static final NamedThreadFactory preEventFactory = new NamedThreadFactory(5);
    public static final NamedThreadFactory preAudioFactory = new NamedThreadFactory(6);
    public static final NamedThreadFactory idleFactory = new NamedThreadFactory(7);
    public static final NamedThreadFactory exportEventFactory = new NamedThreadFactory(8);
    public static final NamedThreadFactory exportVencFactory = new NamedThreadFactory(9);
    public static final NamedThreadFactory exportMuxFactory = new NamedThreadFactory(10);
    public static final NamedThreadFactory preEventAltFactory = new NamedThreadFactory(11);
    public static final NamedThreadFactory preAudioAltFactory = new NamedThreadFactory(12);
    public static final NamedThreadFactory exportRenderFactory = new NamedThreadFactory(13);
    public static final NamedThreadFactory exportAencFactory = new NamedThreadFactory(14);
    public static final NamedThreadFactory exportRenderAltFactory = new NamedThreadFactory(15);
    public static final NamedThreadFactory exportAencAltFactory = new NamedThreadFactory(16);
    public static final NamedThreadFactory preEventSecondFactory = new NamedThreadFactory(17);
    public static final NamedThreadFactory preAudioSecondFactory = new NamedThreadFactory(18);

    /**
     * Branch selector for newThread: values 0 to 18 have their own cases, and any other value gets
     * the default case.
     */
    public final int kind;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread;
        // Most cases return directly. Only case 1 breaks out to the final return, so its thread
        // keeps whatever handler GlUtils.createThread gave it.
        switch (kind) {
            case 0: {
                VideoKeyFrameManager instance = VideoKeyFrameManager.INSTANCE;
                // VideoKeyFrameManager's constructor uses this factory, and the silent handler
                // logs nothing when one of its threads dies.
                thread = GlUtils.createThread(r, "VideoKeyFrameTimesManag");
                thread.setUncaughtExceptionHandler(LoggingExceptionHandler.silentHandler);
                return thread;
            }
            case 1:
                thread = GlUtils.createThread(r, "RM downloadExec");
                break;
            case 2: {
                // Plain Thread rather than GlUtils.createThread, with exceptions logged under the
                // NormalPlayer tag.
                thread = new Thread(r, "playAudioThread");
                thread.setUncaughtExceptionHandler(LoggingExceptionHandler.audioHandler);
                return thread;
            }
            case 3: {
                thread = new Thread(r, "playThread");
                // Failures on this thread are logged by seekHandler under the MotionBlurPlayer
                // tag.
                thread.setUncaughtExceptionHandler(LoggingExceptionHandler.seekHandler);
                return thread;
            }
            case 4: {
                thread = new Thread(r, "playAudioThread");
                // Same thread name as kind 2, but the handler comes from app.task2's
                // LoggingExceptionHandler rather than this package's.
                thread.setUncaughtExceptionHandler(app.task2.LoggingExceptionHandler.templateAudioHandler);
                return thread;
            }
            case 5: {
                // Kinds 5, 11 and 17 all name their thread Pre Event and differ only in which
                // preview controller's device set they read first.
                HashSet devices = PreviewController.quirkDevices;
                return GlUtils.createThread(r, "Pre Event");
            }
            case 6: {
                HashSet devices = PreviewController.quirkDevices;
                // Kinds 6, 12 and 18, and any unknown kind, name their thread Pre Audio and differ
                // only in the set read first.
                return GlUtils.createThread(r, "Pre Audio");
            }
            case 7: {
                Handler mainHandler = ThreadUtils.lazyMainHandler;
                thread = GlUtils.createThread(r, "TH_IDLEThreadHelper");
                thread.setUncaughtExceptionHandler(app.task2.LoggingExceptionHandler.threadHelperHandler);
                return thread;
            }
            case 8:
                // Either value of ExportTaskHandler.enabled gives the same Export Event thread.
                // Cases 9, 10 and 13 to 16 follow this pattern, each with its own flag and name.
                if (!ExportTaskHandler.enabled) {
                    return GlUtils.createThread(r, "Export Event");
                } else {
                    return GlUtils.createThread(r, "Export Event");
                }
            case 9:
                if (!ExportTaskHandler.enabled) {
                    return GlUtils.createThread(r, "Export VEnc");
                } else {
                    return GlUtils.createThread(r, "Export VEnc");
                }
            case 10: {
                if (!ExportTaskHandler.enabled) {
                    return GlUtils.createThread(r, "Export Mux");
                } else {
                    return GlUtils.createThread(r, "Export Mux");
                }
            }
            case 11: {
                HashSet models = preview.PreviewController.BLACKLIST_MODELS;
                return GlUtils.createThread(r, "Pre Event");
            }
            case 12: {
                HashSet models = preview.PreviewController.BLACKLIST_MODELS;
                return GlUtils.createThread(r, "Pre Audio");
            }
            case 13:
                // Kinds 13 and 15 both give Export Render threads, and kinds 14 and 16 give Export
                // AEnc threads; the first of each pair checks GlVideoExporter and the second
                // checks ExportCallback.
                if (!GlVideoExporter.enabled) {
                    return GlUtils.createThread(r, "Export Render");
                } else {
                    return GlUtils.createThread(r, "Export Render");
                }
            case 14:
                if (!GlVideoExporter.enabled) {
                    return GlUtils.createThread(r, "Export AEnc");
                } else {
                    return GlUtils.createThread(r, "Export AEnc");
                }
            case 15:
                if (!ExportCallback.enabled) {
                    return GlUtils.createThread(r, "Export Render");
                } else {
                    return GlUtils.createThread(r, "Export Render");
                }
            case 16:
                if (!ExportCallback.enabled) {
                    return GlUtils.createThread(r, "Export AEnc");
                } else {
                    return GlUtils.createThread(r, "Export AEnc");
                }
            case 17: {
                HashSet devices = preview2.PreviewController.BLOCKED_DEVICES;
                return GlUtils.createThread(r, "Pre Event");
            }
            case 18: {
                HashSet devices = preview2.PreviewController.BLOCKED_DEVICES;
                return GlUtils.createThread(r, "Pre Audio");
            }
            default: {
                // Any kind outside 0 to 18 lands here and behaves like kind 18.
                HashSet devices = preview2.PreviewController.BLOCKED_DEVICES;
                return GlUtils.createThread(r, "Pre Audio");
            }
        }

        // Reached only from case 1.
        return thread;
    }
}
