/*
 * Owns one video source rendered into an external OES texture. The constructor creates the
 * texture, runs a LifecycleTask on a notify thread and waits for it, and wraps surfaceTexture in a
 * Surface. It then starts a worker thread with a MessageHandler, creates an EGL surface sharing
 * the calling thread's current context, and queues a DispatchTask and a LoadTask. LoadTask calls
 * prepare2 on the worker, which builds the player, points it at the Surface and registers frame
 * and seek callbacks; release3 releases the player.
 */
package app.bramevik;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

import app.device.VideoDecoder;
import app.dispatch2.EventRouter;
import egl.EglCore;
import geometry.GeometryUtil;
import app.gl2.ExternalTexture;
import app.gl2.GLMatrix;
import app.gl2.GLTexture;
import app.player.PlayerWrapper;
import geom.Size;
import app.video.VideoPlayer;
import app.video3.FrameAvailableDispatcher;
import gammamath.Strings;
import listeners.IntCallback;
import listeners.LongCallback;
import media.MediaMetadata;
import template.player.LifecycleTask;
import ui.raltario.DispatchTask;

public final class VideoRenderer {
    public String tag;
    /**
     * Incremented once for each instance to number its tag.
     */
    public static int instanceCount;
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    public MessageHandler handler;
    public HandlerThread workerThread;
    public Handler notifyHandler;
    public HandlerThread notifyThread;
    public PlayerWrapper mediaPlayer;
    public final MediaMetadata metadata;
    public int sourceId, renderMode;
    public final ExternalTexture textureHolder = new ExternalTexture();
    public IntCallback listener;
    public boolean useOpticalFlow;
    public LongCallback frameListener;
    public EglCore eglCore;
    public EGLSurface eglSurface;
    public long timestamp;
    public int frameCursor = 0;

    /**
     * Both timestamps start at -10 s expressed in nanoseconds.
     */
    public volatile long lastUpdateNs = -10000000000L, lastFrameNs = -10000000000L;

    public VideoRenderer(MediaMetadata metadata, int renderMode, int loadMode, boolean useOpticalFlow, String filePath) {
        final int instanceId = instanceCount++;
        this.tag = Strings.tagFor("VPGLRenderer", instanceId);

        this.metadata = metadata;
        // The tag ends with the display size, for example 1920x1080.
        this.tag = Strings.tagBuilder("VPGLRenderer", instanceId, " ").append(metadata.getDisplayWidth()).append("x").append(metadata.getDisplayHeight()).toString();
        this.renderMode = renderMode;
        if (!textureHolder.init()) {
            throw new RuntimeException("init texture oes failed.");
        }

        {
            final HandlerThread notifyThread = this.notifyThread = new HandlerThread("FrameNotifyHandler");
            notifyThread.start();

            final Handler notifyHandler = this.notifyHandler = new Handler(notifyThread.getLooper());
            // The constructor blocks until the posted task counts down the latch. An interrupt is
            // only logged, and the errors check still runs.
            final CountDownLatch latch = new CountDownLatch(1);
            notifyHandler.post(new LifecycleTask(this, renderMode, metadata, latch, 3));
            try {
                latch.await();
            } catch (InterruptedException e) {
                Log.e(tag, "doInit: ", e);
            }
            // Any recorded error aborts construction, with the last entry as the cause.
            if (!this.errors.isEmpty()) {
                throw new RuntimeException((Throwable) this.errors.get(this.errors.size() - 1));
            }
        }

        this.surface = new Surface(surfaceTexture);

        final HandlerThread workerThread = this.workerThread = new HandlerThread("VPlayer De");
        workerThread.start();

        this.handler = new MessageHandler(workerThread.getLooper());

        // The new EglCore shares the EGL context that is current on the constructing thread.
        this.eglCore = new EglCore(EGL14.eglGetCurrentContext(), 0);
        this.eglSurface = this.eglCore.createSurface();
        // post returns false when the worker looper is quitting, and that aborts construction.
        if (!this.handler.post(new DispatchTask(this, 9))) {
            throw new RuntimeException("???");
        }

        // Posted after the DispatchTask on the same looper, so it runs after that task.
        this.handler.post(new LoadTask(this, loadMode, useOpticalFlow, filePath));
        this.frameCount = 0;
    }

    public volatile boolean abandoned;
    public final void checkNotAbandoned() {
        if (abandoned)
            throw new IllegalStateException("abandoned.");
    }

    public final ArrayList errors = new ArrayList();
    public final int[] ids = new int[0];
    public long frameCount;

    public volatile boolean failed;

    /**
     * sourceId is updated before preparing, so it holds the attempted index even when preparation
     * fails.
     */
    public final boolean prepare2(int index, boolean useOpticalFlow, String filePath) {
        this.sourceId = index;
        mediaPlayer = new PlayerWrapper(index, useOpticalFlow, filePath);

        final Size outsize = GeometryUtil.fitSize(renderMode, this.metadata.getDisplayAspectRatio());

        ((VideoPlayer) mediaPlayer.player).setSurface(surface);
        ((VideoPlayer) mediaPlayer.player).setSize(outsize.width, outsize.height, metadata.rotDegree);
        ((VideoPlayer) mediaPlayer.player).setDataSource(this.metadata.filePath);

        ((VideoPlayer) mediaPlayer.player).setOnSeekCompletionListener(new EventRouter(this, 29));
        final VideoPlayer player = (VideoPlayer) mediaPlayer.player;
        // Only VideoDecoder players receive frameListener as their decoder's progress callback.
        if (player instanceof VideoDecoder) {
            player.decoder.progressCallback = frameListener;
        }
        // Frame-available callbacks run on the worker handler, the same thread that runs LoadTask.
        surfaceTexture.setOnFrameAvailableListener(new FrameAvailableDispatcher(this, 3), handler);

        boolean prepared;
        // Any exception from prepare becomes false, which lets LoadTask retry or mark the renderer
        // failed.
        try {
            prepared = ((VideoPlayer) mediaPlayer.player).prepare();
        } catch (Exception e) {
            e.printStackTrace();
            prepared = false;
        }
        return prepared;
    }

    public ReentrantLock surfaceLock = new ReentrantLock();

    /**
     * Returns the shared OES texture; taking surfaceLock first makes the call wait while another
     * thread holds the lock.
     */
    public final GLTexture getTexture() {
        surfaceLock.lock();
        Log.e("ppppp", "updatetexture:surfaceTexLock ");
        Log.e(tag, Strings.builder("ttt:lockTextureOES: ").append(frameCount).append("   ").append(lastUpdateNs).append("  ").toString());
        surfaceLock.unlock();
        Log.e("ppppp", "updatetexture: surfaceTexLock unlock");
        return textureHolder;
    }

    /**
     * Setting mediaPlayer to null makes repeated calls do nothing.
     */
    public final void release3() {
        if (mediaPlayer != null) {
            Log.e("VPlayer release", "release");
            ((VideoPlayer) mediaPlayer.player).release();
            System.gc();
            mediaPlayer = null;
        }
    }

    public final GLMatrix transformMatrix = new GLMatrix();

    /**
     * Only stores and logs the flag; prepare2 uses the value passed to it.
     */
    public final void setUseOpticalFlow(boolean useOpticalFlow) {
        this.useOpticalFlow = useOpticalFlow;
        Log.e(tag, "test aca: setUseOF: " + useOpticalFlow);
    }

    public static final class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        /**
         * Only messages sent with a Runnable in obj reach this method. Runnables passed to post()
         * are run by Handler.dispatchMessage as callbacks and skip it.
         */
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            ((Runnable) msg.obj).run();
        }
    }
}
