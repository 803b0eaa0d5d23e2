/*
 * Decodes the video track of a file or content URI with MediaCodec into a Surface built on a
 * texture, and reports seek results to a listener. setDataSource and setSurface must come before
 * prepare, which stores the source on the shared FrameSynchronizer, posts setup work to its render
 * thread, builds a media.decoder.VideoDecoder with its own callback thread and output surface,
 * then opens the extractor, validates the track and configures the codec. prepare returns false on
 * any failed step. Seeks are handed to the context's seek thread, and onFrameAvailable forwards
 * the context's base time and the source's current time. release tears the context down and nulls
 * it, so prepare and setSize cannot follow it.
 */
package decoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import app.task3.ActionRunnable;
import appcontext.AppContextHolder;
import rife.CallbackAdapter;
import app.device.DeviceModelChecker;
import app.media.player.VideoKeyFrameManager;
import listeners.LongPairCallback;
import player.VideoDecoder;
import app.player3.PlayerTask;
import app.render3.FrameSynchronizer;
import app.preview.SeekRunnable;
import ui.raltario.DispatchTask;
import app.tasks.LatchRunnable;
import texture.ManagedSurfaceTexture;
import app.thread.HandlerWorker;
import uri.ContentUriCheck;
import gammamath.Strings;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public final class YuvDecoder implements VideoDecoder, surfacerender.SurfaceRenderer {
    public Surface surface;
    public String dataSource;
    /**
     * Receives the pair (context.baseTime, source.currentTimeUs) each time onFrameAvailable runs.
     */
    public LongPairCallback seekListener;
    /**
     * State shared with the render and seek threads; release sets this to null, which is what the
     * null checks in seekTo, release and onFrameAvailable guard against.
     */
    public FrameSynchronizer context = new FrameSynchronizer();

    @Override
    public final void onFrameAvailable() {
        // Both checks matter, because release clears context while a listener may still be
        // registered.
        if (seekListener != null && context != null) {
            seekListener.onRange(context.baseTime, context.source.currentTimeUs);
        }
    }

    @Override
    public void release() {
        // Works on a local copy so the whole teardown uses one context even though the field is
        // cleared at the end.
        FrameSynchronizer context = this.context;
        if (context == null) {
            return;
        }
        // The flag is set before the notify, so a thread woken on frameLock already sees released
        // as true.
        context.released = true;
        synchronized (context.frameLock) {
            context.frameLock.notify();
        }

        // Tops the semaphore up to at least two permits: with 0 available it releases 2, with 1 it
        // releases 1, with 2 or more it releases none, so a waiter needing up to two permits is
        // not left blocked.
        int availablePermits = context.permits.availablePermits();
        if (availablePermits < 2) {
            context.permits.release(2 - availablePermits);
        }

        // Replaces any pending seek work with a final PlayerTask, asks the thread to quit and
        // drops it, so later seekTo calls find no seek thread.
        if (context.seekThread != null) {
            context.seekThread.replaceTask(new PlayerTask(context, 26));
            context.seekThread.quitSafely();
            context.seekThread = null;
        }

        // The render thread gets one last DispatchTask before it is asked to quit.
        context.runOnRenderThread(3, new DispatchTask(context, 1));
        context.renderThread.quitSafely();

        // From here seekTo and release return at once and onFrameAvailable does nothing.
        this.context = null;
    }

    @Override
    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void setOnSeekCompletionListener(LongPairCallback listener) {
        this.seekListener = listener;
    }

    @Override
    public boolean prepare() {
        // Uses whatever surface and data source were set beforehand; the context must be non-null,
        // so this cannot run after release.
        FrameSynchronizer context = this.context;
        Surface surface = this.surface;
        String dataSource = this.dataSource;
        context.dataSource = dataSource;
        CountDownLatch renderLatch = new CountDownLatch(2);
        HandlerWorker renderThread = context.renderThread;
        // Render-side setup runs asynchronously on the render thread with the caller's surface.
        ActionRunnable setupTask = new ActionRunnable(context, surface, renderLatch, 22);
        boolean prepared = false;
        renderThread.post(0, setupTask);

        media.decoder.VideoDecoder newSource = new media.decoder.VideoDecoder();
        context.source = newSource;
        newSource.callback = new CallbackAdapter(context, 9);
        int textureId = context.textureId;
        // Each prepare creates a dedicated callback thread and blocks on a one-count latch handed
        // to a task posted to it; an interrupt only prints the stack trace and preparation
        // continues.
        newSource.callbackThread = new HandlerWorker("Decode Callback");
        CountDownLatch callbackLatch = new CountDownLatch(1);
        newSource.callbackThread.post(0, new LatchRunnable(callbackLatch, 4));
        try {
            callbackLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The context's texture id backs a ManagedSurfaceTexture whose frame-available events
        // arrive on the callback thread's handler, and the Surface made from it is the codec's
        // output.
        newSource.renderer = new ManagedSurfaceTexture(textureId);
        newSource.renderer.setOnFrameAvailableListener(newSource.frameTask,
                newSource.callbackThread.handler);
        newSource.outputSurface = new Surface(newSource.renderer);

        media.decoder.VideoDecoder source = context.source;
        // Every failure leaves this block with break init, so prepared stays false; each failure
        // after the surface check also calls releaseAll first.
        init:
        {
            if (source.outputSurface == null) {
                Log.e("YUVDecoder", "init: surface has not been created...");
                break init;
            }
            source.name = dataSource;
            source.extractor = new MediaExtractor();
            try {
                // Content URIs are opened read-only through the ContentResolver and the descriptor
                // is closed once the extractor has it; anything else is passed as a path. An
                // IOException from either route fails preparation.
                if (ContentUriCheck.isContentUri(dataSource)) {
                    ParcelFileDescriptor descriptor = AppContextHolder.context.getContentResolver()
                            .openFileDescriptor(Uri.parse(dataSource), "r");
                    if (descriptor == null) {
                        source.releaseAll();
                        break init;
                    }
                    source.extractor.setDataSource(descriptor.getFileDescriptor());
                    descriptor.close();
                } else {
                    source.extractor.setDataSource(dataSource);
                }
            } catch (IOException e) {
                source.releaseAll();
                break init;
            }

            // Picks the first track whose MIME type starts with "video"; for an audio track at 0
            // and video at 1 the result is 1.
            int videoTrack = -1;
            for (int i = 0; i < source.extractor.getTrackCount(); i++) {
                if (source.extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("video")) {
                    videoTrack = i;
                    break;
                }
            }
            if (videoTrack < 0) {
                Log.e("YUVDecoder", "Not Found Video Track!!!");
                source.releaseAll();
                break init;
            }
            source.extractor.selectTrack(videoTrack);
            MediaFormat trackFormat = source.extractor.getTrackFormat(videoTrack);
            if (trackFormat.containsKey(MediaFormat.KEY_DURATION)) {
                source.durationUs = trackFormat.getLong(MediaFormat.KEY_DURATION);
            }
            Strings.appendLongAndLog(Strings.builder("d:"), source.durationUs, "duration format");
            // A track with no positive duration is rejected.
            if (source.durationUs <= 0L) {
                source.releaseAll();
                break init;
            }
            if (trackFormat.containsKey(MediaFormat.KEY_WIDTH)) {
                source.videoWidth = trackFormat.getInteger(MediaFormat.KEY_WIDTH);
            }
            if (trackFormat.containsKey(MediaFormat.KEY_HEIGHT)) {
                source.videoHeight = trackFormat.getInteger(MediaFormat.KEY_HEIGHT);
            }
            Strings.appendIntAndLog(Strings.builder("init: video size -> ").append(source.videoWidth).append(" * "),
                    source.videoHeight, "YUVDecoder");
            // Both dimensions must be positive, or the track is rejected.
            if (source.videoWidth <= 0 || source.videoHeight <= 0) {
                source.releaseAll();
                break init;
            }

            int frameRate;
            if (trackFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                frameRate = trackFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            } else {
                frameRate = 0;
            }
            // Rates above 60 are capped in the format passed to the codec as well as locally.
            if (frameRate > 60) {
                trackFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 60);
                frameRate = 60;
            }
            // Frame duration in microseconds: 30 fps gives 33333, 60 fps gives 16666; a missing or
            // non-positive rate falls back to 30000.
            if (frameRate > 0) {
                source.frameDurationUs = (long) (1.0 / frameRate * 1000.0 * 1000.0);
            } else {
                source.frameDurationUs = 30000L;
            }

            String mime = trackFormat.getString(MediaFormat.KEY_MIME);
            // createDecoderByType needs the MIME string, so an empty one fails here.
            if (TextUtils.isEmpty(mime)) {
                source.releaseAll();
                break init;
            }
            try {
                source.codec = MediaCodec.createDecoderByType(mime);
            } catch (Exception e) {
                Log.e("YUVDecoder", "initContext: ", e);
                source.releaseAll();
                break init;
            }

            boolean configured = false;
            // When DeviceModelChecker.isSupported() is false, the codec is configured at a reduced
            // output size instead of the track's own size.
            if (!DeviceModelChecker.isSupported()) {
                Log.e("====fff", "in___ x mode");
                // The short side starts at 160, or at the video's shorter side when that is
                // smaller: 1920x1080 starts at 160, 120x90 starts at 90.
                int shortSide = 160;
                int minSide = Math.min(source.videoWidth, source.videoHeight);
                if (160 > minSide) {
                    shortSide = minSide;
                }
                // Square video counts as landscape.
                boolean portrait = source.videoHeight > source.videoWidth;
                // Try growing output sizes (long side aligned to 16) until the codec accepts one
                while (shortSide < 2000) {
                    if (portrait) {
                        // Long side follows the aspect ratio, rounded up to a multiple of 16:
                        // 1080x1920 with short side 160 gives 284.4, cut to 284, then raised to
                        // 288, so the format becomes 160x288.
                        int longSide = (int) ((float) source.videoHeight / source.videoWidth * shortSide);
                        if (longSide % 16 != 0) {
                            longSide = (longSide / 16 + 1) * 16;
                        }
                        trackFormat.setInteger(MediaFormat.KEY_WIDTH, shortSide);
                        trackFormat.setInteger(MediaFormat.KEY_HEIGHT, longSide);
                    } else {
                        int longSide = (int) ((float) source.videoWidth / source.videoHeight * shortSide);
                        if (longSide % 16 != 0) {
                            longSide = (longSide / 16 + 1) * 16;
                        }
                        trackFormat.setInteger(MediaFormat.KEY_WIDTH, longSide);
                        trackFormat.setInteger(MediaFormat.KEY_HEIGHT, shortSide);
                    }
                    try {
                        source.codec.configure(trackFormat, source.outputSurface, null, 0);
                        source.codec.start();
                        configured = true;
                        break;
                    } catch (Exception e) {
                        Log.e("YUVDecoder", "init: ", e);
                        source.codec.reset();
                        shortSide += 16;
                    }
                }
            } else {
                // Supported models try the track's own format exactly once.
                Log.e("====fff", "no x mode");
                try {
                    source.codec.configure(trackFormat, source.outputSurface, null, 0);
                    source.codec.start();
                    configured = true;
                } catch (Exception e) {
                    // configured stays false and the decoder is released below
                }
            }
            if (!configured) {
                source.releaseAll();
                break init;
            }

            try {
                // Blocks the caller a further 100 ms after the codec starts.
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Key-frame times are loaded only when none are present yet; the previous sync time is
            // the first entry and the next is the second, or -1 when there is only one.
            if (source.syncTimes.isEmpty()) {
                source.syncTimes.addAll(VideoKeyFrameManager.INSTANCE.retrieveKeyFrameTimes(source.name));
                if (!source.syncTimes.isEmpty()) {
                    source.prevSyncTimeUs = source.syncTimes.get(0);
                    if (source.syncTimes.size() > 1) {
                        source.nextSyncTimeUs = source.syncTimes.get(1);
                    } else {
                        source.nextSyncTimeUs = -1L;
                    }
                }
            }
            // bufferInfo and running are set only when every step above succeeded.
            source.bufferInfo = new MediaCodec.BufferInfo();
            source.running = true;
            prepared = true;
        }
        // The listener is installed whether or not preparation succeeded.
        this.context.listener = new CallbackAdapter(this, 8);
        return prepared;
    }

    @Override
    public void seekTo(long timeUs, boolean frameAccurate) {
        FrameSynchronizer context = this.context;
        if (context == null) {
            return;
        }
        // Without a seek thread the request is dropped; otherwise it goes to replaceTask as a
        // SeekRunnable carrying the time and the frameAccurate flag.
        if (context.seekThread != null) {
            context.seekThread.replaceTask(new SeekRunnable(context, timeUs, frameAccurate, 2));
        }
    }

    @Override
    public void setSize(int srcWidth, int srcHeight) {
        FrameSynchronizer context = this.context;
        // The size is kept on the context and mirrored into bufferRenderer when one exists; the
        // context must be non-null here.
        context.width = srcWidth;
        context.height = srcHeight;
        if (context.bufferRenderer != null) {
            context.bufferRenderer.width = srcWidth;
            context.bufferRenderer.height = srcHeight;
        }
    }
}
