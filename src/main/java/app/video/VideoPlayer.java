/*
 * Drives an OfFrameVideoSynchronizer as a VideoDecoder. prepare creates the render-thread texture,
 * starts a decode callback thread, opens a MediaExtractor on the first video track, and starts a
 * MediaCodec that decodes into a Surface over that texture. setDataSource and setSurface must be
 * called before prepare, which blocks on two latches while those threads start. seekTo records the
 * requested time under seekSemaphore and hands a SeekRunnable to the seek worker. Each available
 * frame reports the base time and the decoder's current time to the listener, and release wakes
 * waiters, queues render-thread cleanup, quits the threads and drops the decoder.
 */
package app.video;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import app.device.DeviceModelChecker;
import app.device.VideoDecoder;
import app.media.player.VideoKeyFrameManager;
import app.preview.SeekRunnable;
import app.thread.HandlerWorker;
import app.video3.LatchCountDownRunnable;
import appcontext.AppContextHolder;
import interpolation.OfFrameVideoSynchronizer;
import interpolation.OfFrameVideoSynchronizer.HandlerTask;
import interpolation.OfFrameVideoSynchronizer.ReleaseTask;
import interpolation.OfFrameVideoSynchronizer.SurfaceSetupTask;
import listeners.LongPairCallback;
import rife.CallbackAdapter;
import app.gl3.GlProgram;
import gammamath.Strings;
import shader.FrameInterpolateFBShader;
import texture.ManagedSurfaceTexture;
import uri.ContentUriCheck;

/**
 * VideoDecoder backed by an OfFrameVideoSynchronizer. After release() the decoder is null, and
 * release() and seekTo() do nothing.
 */
public final class VideoPlayer implements VideoDecoder {

    /**
     * Set to null by release, and both release and seekTo check for that.
     */
    public OfFrameVideoSynchronizer decoder;

    public String dataSource;

    /**
     * Receives the base time and the decoder's current time each time a frame is available.
     */
    public LongPairCallback listener;
    public Surface surface;

    public VideoPlayer() {

        decoder = new OfFrameVideoSynchronizer();
    }


    @Override
    public final void onFrameAvailable(){
        Log.e("TAG", "ppppp:onSeekCompletion:onFrameAvailable: ");
        if(listener != null && decoder != null){
            long time = decoder.baseTime;
            long duration = decoder != null ? decoder.decoder.currentTimeUs : 0;

            Log.e("TAG", "ppppp:onSeekCompletion:onFrameAvailable: "+duration+"  " + time+"  "+dataSource);
            listener.onRange(time, duration);
        }
    }

    /**
     * Returns true only when the codec is configured, started and marked running. Any failed step
     * releases the YUV decoder and leaves the init block with false.
     */
    @Override
    public final boolean prepare() {
        OfFrameVideoSynchronizer decoder = this.decoder;
        Surface surface = this.surface;
        String dataSource = this.dataSource;
        CountDownLatch surfaceLatch = new CountDownLatch(1);
        boolean prepared = false;
        // The setup task receives surfaceLatch, and textureId is read only after that latch is
        // awaited.
        decoder.renderThread.post(0, new SurfaceSetupTask(decoder, surface, surfaceLatch, 0));
        media.decoder.VideoDecoder yuvDecoder = new media.decoder.VideoDecoder();
        decoder.decoder = yuvDecoder;
        yuvDecoder.callback = new CallbackAdapter(decoder, 11);
        try {
            surfaceLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        int textureId = decoder.textureId;
        yuvDecoder.callbackThread = new HandlerWorker("Decode Callback");
        CountDownLatch threadLatch = new CountDownLatch(1);
        // Waits until the new callback thread has run a task before its handler is given to the
        // frame listener below.
        yuvDecoder.callbackThread.post(0, new LatchCountDownRunnable(threadLatch, 7));
        try {
            threadLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Wraps the render-thread texture so frames it receives run frameTask on the callback
        // thread. outputSurface is the surface the codec decodes into.
        yuvDecoder.renderer = new ManagedSurfaceTexture(textureId);
        yuvDecoder.renderer.setOnFrameAvailableListener(yuvDecoder.frameTask, yuvDecoder.callbackThread.handler);
        yuvDecoder.outputSurface = new Surface(yuvDecoder.renderer);
        yuvDecoder = decoder.decoder;
        init:
        {
            if (yuvDecoder.outputSurface == null) {
                Log.e("YUVDecoder", "init: surface has not been created...");
                break init;
            }
            yuvDecoder.name = dataSource;
            yuvDecoder.extractor = new MediaExtractor();
            try {
                // Content URIs go through a read-only descriptor, which is closed once
                // setDataSource returns. A null descriptor or an IOException aborts prepare.
                if (ContentUriCheck.isContentUri(dataSource)) {
                    ParcelFileDescriptor descriptor = AppContextHolder.context.getContentResolver()
                            .openFileDescriptor(Uri.parse(dataSource), "r");
                    if (descriptor == null) {
                        yuvDecoder.releaseAll();
                        break init;
                    }
                    yuvDecoder.extractor.setDataSource(descriptor.getFileDescriptor());
                    descriptor.close();
                } else {
                    yuvDecoder.extractor.setDataSource(dataSource);
                }
            } catch (IOException e) {
                yuvDecoder.releaseAll();
                break init;
            }
            int trackIndex = -1;
            // Picks the first track whose MIME type starts with "video", and aborts when none
            // exists.
            for (int index = 0; index < yuvDecoder.extractor.getTrackCount(); index++) {
                if (yuvDecoder.extractor.getTrackFormat(index).getString(MediaFormat.KEY_MIME).startsWith("video")) {
                    trackIndex = index;
                    break;
                }
            }
            if (trackIndex < 0) {
                Log.e("YUVDecoder", "Not Found Video Track!!!");
                yuvDecoder.releaseAll();
                break init;
            }
            yuvDecoder.extractor.selectTrack(trackIndex);
            MediaFormat trackFormat = yuvDecoder.extractor.getTrackFormat(trackIndex);
            if (trackFormat.containsKey(MediaFormat.KEY_DURATION)) {
                yuvDecoder.durationUs = trackFormat.getLong(MediaFormat.KEY_DURATION);
            }
            Strings.logAppend(Strings.builder("d:"), yuvDecoder.durationUs, "duration format");
            // A track without a positive duration, including one that has no duration key, is
            // rejected.
            if (yuvDecoder.durationUs <= 0L) {
                yuvDecoder.releaseAll();
                break init;
            }
            if (trackFormat.containsKey(MediaFormat.KEY_WIDTH)) {
                yuvDecoder.videoWidth = trackFormat.getInteger(MediaFormat.KEY_WIDTH);
            }
            if (trackFormat.containsKey(MediaFormat.KEY_HEIGHT)) {
                yuvDecoder.videoHeight = trackFormat.getInteger(MediaFormat.KEY_HEIGHT);
            }
            Strings.logAppend(Strings.builder("init: video size -> ").append(yuvDecoder.videoWidth).append(" * "), yuvDecoder.videoHeight, "YUVDecoder");
            if (yuvDecoder.videoWidth <= 0 || yuvDecoder.videoHeight <= 0) {
                yuvDecoder.releaseAll();
                break init;
            }
            // Decoded frames are drawn into the frame buffers at the video's own size.
            decoder.frameWidth = yuvDecoder.videoWidth;
            decoder.frameHeight = yuvDecoder.videoHeight;
            int frameRate;
            if (trackFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                frameRate = trackFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            } else {
                frameRate = 0;
            }
            // Rates above 60 are clamped in both the format and the frame duration.
            if (frameRate > 60) {
                trackFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 60);
                frameRate = 60;
            }
            if (frameRate > 0) {
                // For example, 30 fps gives 33333 us and 60 fps gives 16666 us. A missing or zero
                // rate falls back to 30000 us.
                yuvDecoder.frameDurationUs = (long) (1.0 / frameRate * 1000.0 * 1000.0);
            } else {
                yuvDecoder.frameDurationUs = 30000L;
            }
            // Max input size is width * height, for example 1920 * 1080 = 2073600.
            trackFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, yuvDecoder.videoWidth * yuvDecoder.videoHeight);
            String mime = trackFormat.getString(MediaFormat.KEY_MIME);
            if (TextUtils.isEmpty(mime)) {
                yuvDecoder.releaseAll();
                break init;
            }
            try {
                yuvDecoder.codec = MediaCodec.createDecoderByType(mime);
            } catch (Exception e) {
                Log.e("YUVDecoder", "initContext: ", e);
                yuvDecoder.releaseAll();
                break init;
            }
            boolean configured = false;
            // On models the checker does not support, the codec is configured at a reduced size;
            // otherwise it uses the track's own size.
            if (!DeviceModelChecker.isSupported()) {
                Log.e("====fff", "in___ x mode");
                // The short side starts at 160, or at the video's shorter side when that is
                // smaller.
                int shortSide = 160;
                int min = Math.min(yuvDecoder.videoWidth, yuvDecoder.videoHeight);
                if (160 > min) {
                    shortSide = min;
                }
                boolean portrait = yuvDecoder.videoHeight > yuvDecoder.videoWidth;
                // Grow the short side in steps of 16 until the codec accepts the size.
                while (shortSide < 2000) {
                    if (portrait) {
                        // The long side keeps the aspect ratio and is rounded up to a multiple of
                        // 16. For 1080 x 1920 at short side 160, 284.4 truncates to 284 and rounds
                        // up to 288, so 160 x 288 is tried first.
                        int longSide = (int) ((float) yuvDecoder.videoHeight / yuvDecoder.videoWidth * shortSide);
                        if (longSide % 16 != 0) {
                            longSide = (longSide / 16 + 1) * 16;
                        }
                        trackFormat.setInteger(MediaFormat.KEY_WIDTH, shortSide);
                        trackFormat.setInteger(MediaFormat.KEY_HEIGHT, longSide);
                    } else {
                        int longSide = (int) ((float) yuvDecoder.videoWidth / yuvDecoder.videoHeight * shortSide);
                        if (longSide % 16 != 0) {
                            longSide = (longSide / 16 + 1) * 16;
                        }
                        trackFormat.setInteger(MediaFormat.KEY_WIDTH, longSide);
                        trackFormat.setInteger(MediaFormat.KEY_HEIGHT, shortSide);
                    }
                    try {
                        yuvDecoder.codec.configure(trackFormat, yuvDecoder.outputSurface, null, 0);
                        yuvDecoder.codec.start();
                        configured = true;
                        break;
                    } catch (Exception e) {
                        Log.e("YUVDecoder", "init: ", e);
                        // reset returns the codec to its uninitialized state so configure can be
                        // retried at the next size.
                        yuvDecoder.codec.reset();
                        shortSide += 16;
                    }
                }
            } else {
                Log.e("====fff", "no x mode");
                try {
                    yuvDecoder.codec.configure(trackFormat, yuvDecoder.outputSurface, null, 0);
                    yuvDecoder.codec.start();
                    configured = true;
                } catch (Exception e) {
                }
            }
            // Reached when every reduced size up to 2000 failed, or when the single configure
            // threw.
            if (!configured) {
                yuvDecoder.releaseAll();
                break init;
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Key frame times are loaded only while the list is empty. prevSyncTimeUs and
            // nextSyncTimeUs start at the first two, and nextSyncTimeUs is -1 when only one
            // exists.
            if (yuvDecoder.syncTimes.isEmpty()) {
                yuvDecoder.syncTimes.addAll(VideoKeyFrameManager.INSTANCE.retrieveKeyFrameTimes(yuvDecoder.name));
                if (!yuvDecoder.syncTimes.isEmpty()) {
                    yuvDecoder.prevSyncTimeUs = yuvDecoder.syncTimes.get(0);
                    if (yuvDecoder.syncTimes.size() > 1) {
                        yuvDecoder.nextSyncTimeUs = yuvDecoder.syncTimes.get(1);
                    } else {
                        yuvDecoder.nextSyncTimeUs = -1L;
                    }
                }
            }
            yuvDecoder.bufferInfo = new MediaCodec.BufferInfo();
            yuvDecoder.running = true;
            prepared = true;
        }
        // Set after the init block, so the frame callback is wired even when prepare fails.
        this.decoder.frameCallback = new CallbackAdapter(this, 7);
        return prepared;
    }

    @Override
    public final void release() {
        OfFrameVideoSynchronizer decoder = this.decoder;
        if(decoder != null) {
            decoder.released = true;
            synchronized (decoder.decodeLock) {
                decoder.decodeLock.notify();
            }
            int availablePermits = decoder.semaphore.availablePermits();
            // For example, 0 available permits adds 2 and 1 adds 1; at 2 or more nothing is added.
            if (availablePermits < 2) {
                decoder.semaphore.release(2 - availablePermits);
            }
            HandlerWorker seekWorker = decoder.seekWorker;
            if (seekWorker != null) {
                // A last HandlerTask goes to the seek worker before it quits safely and is
                // dropped.
                seekWorker.replaceTask(new HandlerTask(decoder, 5));
                decoder.seekWorker.quitSafely();
                decoder.seekWorker = null;
            }
            // ReleaseTask is handed to the render thread before that thread is told to quit.
            decoder.runOnRenderThread(1, 3, new ReleaseTask(decoder, 11));
            decoder.renderThread.quitSafely();
            this.decoder = null;
        }
    }

    @Override
    public final void seekTo(long position, boolean accurate) {
        OfFrameVideoSynchronizer decoder = this.decoder;
        if(decoder != null) {
            decoder.seeking = true;
            try {
                decoder.seekSemaphore.acquire(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            decoder.requestedTime = position;
            decoder.shouldShow = true;
            Strings.logAppend(Strings.builder("ppppp:notifyShouldShow: "), decoder.baseTime, "OfFrameVideoSynchronize");
            decoder.seekSemaphore.release();
            decoder.seeking = false;
            HandlerWorker seekWorker = decoder.seekWorker;
            if (seekWorker != null) {
                seekWorker.replaceTask(new SeekRunnable(decoder, position, accurate, 3));
            }
        }
    }

    @Override
    public final void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public final void setOnSeekCompletionListener(LongPairCallback listener) {
        this.listener = listener;
    }

    /**
     * Applies the size to the decoder and to the two programs that draw to its output.
     */
    @Override
    public final void setSize(int width, int height, float v) {
        OfFrameVideoSynchronizer decoder = this.decoder;
        decoder.width = width;
        decoder.height = height;
        // Either program may still be null, in which case only the decoder gets the size.
        GlProgram firstTarget = decoder.textureRenderer;
        if (firstTarget != null) {
            firstTarget.width = width;
            firstTarget.height = height;
        }
        FrameInterpolateFBShader secondTarget = decoder.shader;
        if (secondTarget != null) {
            secondTarget.width = width;
            secondTarget.height = height;
        }
    }

    @Override
    public final void setSurface(Surface surface) {
        this.surface = surface;
    }

}
