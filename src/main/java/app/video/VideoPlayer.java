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
import decode.YUVDecoder;
import handler.HandlerTask;
import listeners.LongPairCallback;
import release.ReleaseTask;
import rife.CallbackAdapter;
import app.gl2.RenderTarget;
import gammamath.Strings;
import texture.ManagedSurfaceTexture;
import uri.ContentUriCheck;
import videosync.SurfaceSetupTask;
import videosync.VideoSynchronizer;

/**
 * VideoDecoder backed by a VideoSynchronizer. After release() the decoder is null, and release()
 * and seekTo() do nothing.
 */
public final class VideoPlayer implements VideoDecoder {

    public VideoSynchronizer decoder;

    public String dataSource;

    public LongPairCallback listener;
    public Surface surface;

    public VideoPlayer() {

        decoder = new VideoSynchronizer();
    }


    /**
     * Reports the current time and the decoded time to the listener.
     */
    @Override
    public final void onFrameAvailable(){
        Log.e("TAG", "ppppp:onSeekCompletion:onFrameAvailable: ");
        if(listener != null && decoder != null){
            long time = decoder.currentTimeUs;
            long duration = decoder != null ? decoder.yuvDecoder.decodedTimeUs : 0;

            Log.e("TAG", "ppppp:onSeekCompletion:onFrameAvailable: "+duration+"  " + time+"  "+dataSource);
            listener.onRange(time, duration);
        }
    }

    /**
     * Posts surface setup to the render thread, then creates the YUVDecoder, its callback thread
     * and its SurfaceTexture. Finally opens and configures the codec. Returns false on any
     * failure, but frameCallback is set either way.
     */
    @Override
    public final boolean prepare() {
        VideoSynchronizer decoder = this.decoder;
        Surface surface = this.surface;
        String dataSource = this.dataSource;
        CountDownLatch surfaceLatch = new CountDownLatch(2);
        boolean prepared = false;
        decoder.renderThread.postDelayed(0, new SurfaceSetupTask(decoder, surface, surfaceLatch, 0));
        YUVDecoder yuvDecoder = new YUVDecoder();
        decoder.yuvDecoder = yuvDecoder;
        yuvDecoder.decodeCallback = new CallbackAdapter(decoder, 11);
        int textureId = decoder.textureId;
        yuvDecoder.callbackThread = new HandlerWorker("Decode Callback");
        CountDownLatch threadLatch = new CountDownLatch(1);
        yuvDecoder.callbackThread.postDelayed(0, new LatchCountDownRunnable(threadLatch, 7));
        // The callback thread's handler receives frame-available events, so its thread is started
        // before the listener is attached.
        try {
            threadLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        yuvDecoder.surfaceTexture = new ManagedSurfaceTexture(textureId);
        yuvDecoder.surfaceTexture.setOnFrameAvailableListener(yuvDecoder.frameAvailableListener, yuvDecoder.callbackThread.handler);
        yuvDecoder.surface = new Surface(yuvDecoder.surfaceTexture);
        yuvDecoder = decoder.yuvDecoder;
        // Each failure below releases the YUVDecoder and leaves the block with prepared still
        // false.
        init:
        {
            if (yuvDecoder.surface == null) {
                Log.e("YUVDecoder", "init: surface has not been created...");
                break init;
            }
            yuvDecoder.path = dataSource;
            yuvDecoder.extractor = new MediaExtractor();
            try {
                // Content URIs are opened through the ContentResolver. Other strings go straight
                // to MediaExtractor as paths.
                if (ContentUriCheck.isContentUri(dataSource)) {
                    ParcelFileDescriptor descriptor = AppContextHolder.context.getContentResolver()
                            .openFileDescriptor(Uri.parse(dataSource), "r");
                    if (descriptor == null) {
                        yuvDecoder.release();
                        break init;
                    }
                    yuvDecoder.extractor.setDataSource(descriptor.getFileDescriptor());
                } else {
                    yuvDecoder.extractor.setDataSource(dataSource);
                }
            } catch (IOException e) {
                yuvDecoder.release();
                break init;
            }
            int trackIndex = -1;
            // Only the first track whose mime starts with "video" is used.
            for (int index = 0; index < yuvDecoder.extractor.getTrackCount(); index++) {
                if (yuvDecoder.extractor.getTrackFormat(index).getString("mime").startsWith("video")) {
                    trackIndex = index;
                    break;
                }
            }
            if (trackIndex < 0) {
                Log.e("YUVDecoder", "Not Found Video Track!!!");
                yuvDecoder.release();
                break init;
            }
            yuvDecoder.extractor.selectTrack(trackIndex);
            MediaFormat trackFormat = yuvDecoder.extractor.getTrackFormat(trackIndex);
            if (trackFormat.containsKey("durationUs")) {
                yuvDecoder.durationUs = trackFormat.getLong("durationUs");
            }
            Strings.logAppend(Strings.builder("d:"), yuvDecoder.durationUs, "duration format");
            // A missing or zero duration rejects the file.
            if (yuvDecoder.durationUs <= 0L) {
                yuvDecoder.release();
                break init;
            }
            if (trackFormat.containsKey("width")) {
                yuvDecoder.width = trackFormat.getInteger("width");
            }
            if (trackFormat.containsKey("height")) {
                yuvDecoder.height = trackFormat.getInteger("height");
            }
            Strings.logAppend(Strings.builder("init: video size -> ").append(yuvDecoder.width).append(" * "), yuvDecoder.height, "YUVDecoder");
            if (yuvDecoder.width <= 0 || yuvDecoder.height <= 0) {
                yuvDecoder.release();
                break init;
            }
            int frameRate;
            if (trackFormat.containsKey("frame-rate")) {
                frameRate = trackFormat.getInteger("frame-rate");
            } else {
                frameRate = 0;
            }
            // Frame rate is capped at 60. The interval is 1e6 / rate µs, e.g. 30 fps gives 33333
            // and 60 gives 16666. A missing rate falls back to 30000 µs.
            if (frameRate > 60) {
                trackFormat.setInteger("frame-rate", 60);
                frameRate = 60;
            }
            if (frameRate > 0) {
                yuvDecoder.frameIntervalUs = (long) (1.0 / frameRate * 1000.0 * 1000.0);
            } else {
                yuvDecoder.frameIntervalUs = 30000L;
            }
            // e.g. 1920x1080 gives a max input size of 2073600 bytes.
            trackFormat.setInteger("max-input-size", yuvDecoder.width * yuvDecoder.height);
            String mime = trackFormat.getString("mime");
            if (TextUtils.isEmpty(mime)) {
                yuvDecoder.release();
                break init;
            }
            try {
                yuvDecoder.codec = MediaCodec.createDecoderByType(mime);
            } catch (Exception e) {
                Log.e("YUVDecoder", "initContext: ", e);
                yuvDecoder.release();
                break init;
            }
            boolean configured = false;
            // On other models the codec is configured with a smaller output size. The short side
            // starts at 160, or at the video's short side if that is smaller. The long side keeps
            // the aspect ratio and is rounded up to a multiple of 16. For 1920x1080: 160 * 1.777 =
            // 284, rounded to 288, so 288x160 is tried first. Each failure adds 16 to the short
            // side, up to just below 2000.
            if (!DeviceModelChecker.isSupported()) {
                Log.e("====fff", "in___ x mode");
                int shortSide = 160;
                int min = Math.min(yuvDecoder.width, yuvDecoder.height);
                if (160 > min) {
                    shortSide = min;
                }
                boolean portrait = yuvDecoder.height > yuvDecoder.width;
                // Grow the short side in steps of 16 until the codec accepts the size.
                while (shortSide < 2000) {
                    if (portrait) {
                        int longSide = (int) ((float) yuvDecoder.height / yuvDecoder.width * shortSide);
                        if (longSide % 16 != 0) {
                            longSide = (longSide / 16 + 1) * 16;
                        }
                        trackFormat.setInteger("width", shortSide);
                        trackFormat.setInteger("height", longSide);
                    } else {
                        int longSide = (int) ((float) yuvDecoder.width / yuvDecoder.height * shortSide);
                        if (longSide % 16 != 0) {
                            longSide = (longSide / 16 + 1) * 16;
                        }
                        trackFormat.setInteger("width", longSide);
                        trackFormat.setInteger("height", shortSide);
                    }
                    try {
                        yuvDecoder.codec.configure(trackFormat, yuvDecoder.surface, null, 0);
                        yuvDecoder.codec.start();
                        configured = true;
                        break;
                    } catch (Exception e) {
                        Log.e("YUVDecoder", "init: ", e);
                        shortSide += 16;
                    }
                }
            } else {
                Log.e("====fff", "no x mode");
                try {
                    yuvDecoder.codec.configure(trackFormat, yuvDecoder.surface, null, 0);
                    yuvDecoder.codec.start();
                    configured = true;
                } catch (Exception e) {
                }
            }
            if (!configured) {
                yuvDecoder.release();
                break init;
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Key frames are loaded once. secondKeyFrameUs is -1 when there is only one.
            if (yuvDecoder.keyFrames.isEmpty()) {
                yuvDecoder.keyFrames.addAll(VideoKeyFrameManager.INSTANCE.retrieveKeyFrameTimes(yuvDecoder.path));
                if (!yuvDecoder.keyFrames.isEmpty()) {
                    yuvDecoder.firstKeyFrameUs = (Long) yuvDecoder.keyFrames.get(0);
                    if (yuvDecoder.keyFrames.size() > 1) {
                        yuvDecoder.secondKeyFrameUs = (Long) yuvDecoder.keyFrames.get(1);
                    } else {
                        yuvDecoder.secondKeyFrameUs = -1L;
                    }
                }
            }
            yuvDecoder.bufferInfo = new MediaCodec.BufferInfo();
            yuvDecoder.prepared = true;
            prepared = true;
        }
        this.decoder.frameCallback = new CallbackAdapter(this, 10);
        return prepared;
    }

    /**
     * The flag is set before waking the lock waiter so it sees the release. frameSemaphore is
     * topped up to 2 permits so blocked acquirers can return. The seek worker gets a final task
     * before it quits.
     */
    @Override
    public final void release() {
        VideoSynchronizer decoder = this.decoder;
        if(decoder != null) {
            decoder.released = true;
            synchronized (decoder.lock) {
                decoder.lock.notify();
            }
            int availablePermits = decoder.frameSemaphore.availablePermits();
            if (availablePermits < 2) {
                decoder.frameSemaphore.release(2 - availablePermits);
            }
            HandlerWorker seekWorker = decoder.seekWorker;
            if (seekWorker != null) {
                seekWorker.post(new HandlerTask(decoder, 5));
                decoder.seekWorker.quitSafely();
                decoder.seekWorker = null;
            }
            decoder.dispatch(1, 3, new ReleaseTask(decoder, 11));
            decoder.renderThread.quitSafely();
            this.decoder = null;
        }
    }

    /**
     * Acquiring and releasing seekSemaphore waits for any current holder before the seek is
     * queued. The seek itself runs on seekWorker.
     */
    @Override
    public final void seekTo(long position, boolean accurate) {
        VideoSynchronizer decoder = this.decoder;
        if(decoder != null) {
            decoder.seeking = true;
            try {
                decoder.seekSemaphore.acquire(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            decoder.shouldShow = true;
            Strings.logAppend(Strings.builder("ppppp:notifyShouldShow: "), decoder.currentTimeUs, "OfFrameVideoSynchronize");
            decoder.seekSemaphore.release();
            decoder.seeking = false;
            HandlerWorker seekWorker = decoder.seekWorker;
            if (seekWorker != null) {
                seekWorker.post(new SeekRunnable(decoder, position, accurate, 3));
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
     * Applies the size to the decoder and to every render target that already exists.
     */
    @Override
    public final void setSize(int width, int height, float v) {
        VideoSynchronizer decoder = this.decoder;
        decoder.width = width;
        decoder.height = height;
        RenderTarget firstTarget = decoder.firstTarget;
        if (firstTarget != null) {
            firstTarget.width = width;
            firstTarget.height = height;
        }
        RenderTarget secondTarget = decoder.secondTarget;
        if (secondTarget != null) {
            secondTarget.width = width;
            secondTarget.height = height;
        }
        RenderTarget thirdTarget = decoder.thirdTarget;
        if (thirdTarget != null) {
            thirdTarget.width = width;
            thirdTarget.height = height;
        }
    }

    @Override
    public final void setSurface(Surface surface) {
        this.surface = surface;
    }

}
