/*
 * Sets up a video preview source made of an external texture, a notify thread and a play thread
 * whose handler runs queued Runnables, and holds the seek and frame state that the drawing side
 * reads and waits on. The constructor blocks until the init task posted to the notify thread
 * releases its latch. It then rethrows the last collected error, if any. Only after that does it
 * build the output Surface, start the play thread and queue the start-up tasks.
 */
package app.player;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import frames.FrameListenerHolder;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import app.gl2.ExternalTexture;
import app.gl2.GLMatrix;

import media.MediaMetadata;

import template.player.LifecycleTask;

public final class GlPreviewRenderer {
    public HandlerThread notifyThread;
    public Handler notifyHandler;
    public final MediaMetadata source;
    public String tag;
    public int maxSize;

    /**
     * Runs msg.obj as a Runnable, so every message sent here needs a Runnable obj; Runnables
     * queued with post go through Handler's callback path and never reach this method.
     */
    public static final class RenderHandler extends Handler {
        public RenderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            ((Runnable) msg.obj).run();
        }
    }

    public final ExternalTexture texture = new ExternalTexture();
    public SurfaceTexture surfaceTexture;
    public final AtomicBoolean frameAvailable = new AtomicBoolean();
    public Surface outputSurface;

    public RenderHandler playHandler;

    public HandlerThread playThread;

    public FrameListenerHolder seeker;
    public long seekTime;

    public volatile boolean initFailed;

    public boolean debugFlag;
    public volatile long pendingTargetTime = -10000000000L;

    public volatile long renderedTime = -10000000000L;
    /**
     * Serves only as a monitor: the drawing side waits on it while seekTime and renderedTime
     * differ.
     */
    public final int[] frameLock = new int[0];
    public final GLMatrix texMatrix = new GLMatrix();

    public GlPreviewRenderer(MediaMetadata source, int size, int rifeMode) throws Exception {
        super();
        int index = instanceCount++;
        tag = "VPGLRenderer" + index;
        this.source = source;
        tag = "VPGLRenderer" + index + " "
                + source.getWidth()
                + "x" + source.getHeight();
        this.maxSize = size;
        if (!texture.init()) {
            throw new RuntimeException("init texture oes failed.");
        }
        notifyThread = new HandlerThread("FrameNotifyHandler");
        notifyThread.start();
        Looper looper = notifyThread.getLooper();
        notifyHandler = new Handler(looper);
        // The latch is handed to the init task; if the wait is interrupted, construction goes on
        // after logging.
        CountDownLatch latch = new CountDownLatch(1);
        notifyHandler.post(new LifecycleTask(this, size, source, latch, 2));
        try {
            latch.await();
        } catch (InterruptedException e) {
            Log.e(tag, "doInit: ", e);
        }
        if (!errors.isEmpty()) {
            throw new RuntimeException((Throwable) errors.get(errors.size() - 1));
        }
        outputSurface = new Surface(surfaceTexture);
        playThread = new HandlerThread("VPlayer De");
        playThread.start();
        playHandler = new RenderHandler(playThread.getLooper());
        seeker = new FrameListenerHolder(rifeMode);
        playHandler.post(new app.cut.handlers.PlayerTask(this, size, source, 1));
        this.seekTime = 0L;
        // Message code 1000 is the code that seekTo and release remove from the queue, so an early
        // seek can drop this start-up task.
        Message task = playHandler.obtainMessage(1000);
        task.obj = new app.player3.PlayerTask(this, 22);
        playHandler.sendMessage(task);
    }

    public volatile boolean abandoned;

    public final ArrayList errors = new ArrayList();
    public long lastDeltaTime;

    /**
     * Guards access to renderer state; once release sets abandoned, every call throws
     * IllegalStateException.
     */
    public final void checkNotAbandoned() {
        if (abandoned) {
            throw new IllegalStateException("abandoned.");
        }
    }

    public static int instanceCount;
}
