/*
 * Decodes the first audio or video track of a media item, one output buffer at a time, using
 * MediaExtractor and MediaCodec. The constructor opens the source and picks the track. initDecoder
 * must then create the codec, because decodeNextFrame and seekTo return early until it exists.
 * decodeNextFrame records each frame's presentation time and keeps rangeStartUs and rangeEndUs on
 * the key-frame interval that holds that time.
 */
package app.media.transcode;

import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.NonNull;

import app.video3.FrameAvailableDispatcher;
import app.videoexport.AssetLoader;

import uri.ContentUriCheck;

import gammamath.AppContext;

import app.media.transcode.KeyframeScanner;

import media.MediaType;

import media.MediaMetadata;

import java.io.FileDescriptor;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Decodes the first audio or video track of a MediaMetadata with MediaExtractor and MediaCodec. Video
 * output can render to surface.
 */
public final class BaseDecoder {

    public DecoderListener callback;
    /**
     * Set by decodeNextFrame on the first output that is not end of stream; seekTo flushes the
     * codec only once this is true.
     */
    public volatile boolean outputReceived = false;

    public interface DecoderListener {


    }

    public static final String TAG = "BaseDecoder";


    public MediaMetadata input;

    public MediaExtractor extractor;

    public MediaCodec codec;
    public MediaFormat trackFormat;

    public int trackIndex;

    public MediaCodec.BufferInfo bufferInfo;

    /**
     * Passed to configure in initDecoder, so it must be set before that call if decoded video is
     * to render.
     */
    public Surface surface;
    public SurfaceTexture surfaceTexture;

    // duration of the selected track
    public final long durationUs;

    public final FrameAvailableDispatcher workerTask = new FrameAvailableDispatcher(this, 2);

    /**
     * Time of the last output frame; set to durationUs at end of stream and to the sync sample's
     * time by seekTo.
     */
    public long lastPresentationTimeUs;
    public boolean outputEos;
    public volatile boolean released;
    /** Set once initDecoder has started the codec; release clears it. */
    public volatile boolean running;

    /**
     * key-frame times of the video track
     */
    public ArrayList<Long> syncFrameTimes = new ArrayList<>();

    /**
     * Together they form the half-open interval [rangeStartUs, rangeEndUs) of key-frame times
     * around lastPresentationTimeUs; after the last key frame the end is durationUs.
     */
    public long rangeStartUs; // belongs to `syncFrameTimes`
    public long rangeEndUs; // belongs to `syncFrameTimes`

    /**
     * Throws if the source cannot be opened, if fileFrom is not handled or if no track of the
     * wanted kind exists; no codec is created here.
     */
    public BaseDecoder(MediaMetadata input) throws Exception {
        this.input = input;
        MediaType mediaType = input.mediaType;
        extractor = new MediaExtractor();
        // fileFrom 0 is a file path or content uri and fileFrom 1 is an asset. Any other value
        // throws before a track is chosen.
        switch (input.fileFrom) {
            // file path or content uri
            case 0 -> {
                if (ContentUriCheck.isContentUri(input.filePath)) {
                    Uri uri = Uri.parse(input.filePath);
                    ParcelFileDescriptor parcelFd = AppContext.context.getContentResolver().openFileDescriptor(uri, "r");
                    if (parcelFd == null) {
                        throw new RuntimeException("???");
                    }
                    FileDescriptor fileDescriptor = parcelFd.getFileDescriptor();
                    extractor.setDataSource(fileDescriptor);
                    parcelFd.close();
                } else {
                    extractor.setDataSource(input.filePath);
                }
            }
            // asset
            case 1 -> {
                AssetFileDescriptor assetFd = AssetLoader.instance.openFd(input.filePath);
                extractor.setDataSource(
                        assetFd.getFileDescriptor(),
                        assetFd.getStartOffset(),
                        assetFd.getLength()
                );
                assetFd.close();
            }
            default -> throw new RuntimeException("unsupported.");
        }

        // The first track whose MIME starts with the prefix is chosen. Any media type other than
        // AUDIO searches for video.
        String prefix = input.mediaType == MediaType.AUDIO ? "audio" : "video";
        trackIndex = -1;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith(prefix)) {
                trackIndex = i;
                break;
            }
        }
        if (trackIndex < 0) {
            throw new Exception("No track found for " + (input.mediaType != MediaType.AUDIO ? "video" : "audio"));
        }
        extractor.selectTrack(trackIndex);
        trackFormat = extractor.getTrackFormat(trackIndex);

        // Needs at least two key-frame times, or get(1) throws IndexOutOfBoundsException; the
        // first range spans the first and second key frames.
        if (input.mediaType == MediaType.VIDEO && syncFrameTimes.isEmpty()) {
            syncFrameTimes.addAll(KeyframeScanner.instance.awaitKeyFrames(input));

            rangeStartUs = syncFrameTimes.get(0);
            rangeEndUs = syncFrameTimes.get(1);
        }

        bufferInfo = new MediaCodec.BufferInfo();
        released = false;

        // Uses the container's track duration if present, else the item's own; this value caps
        // seeks and ends the last key-frame range.
        if (trackFormat.containsKey(MediaFormat.KEY_DURATION)) {
            durationUs = trackFormat.getLong(MediaFormat.KEY_DURATION);
        } else {
            durationUs = input.durationUs;
        }
    }

    /**
     * Returns true once one output frame that is not end of stream has been released. Returns
     * false when codec is null, when end of stream comes out, or after 100 timed-out output polls.
     * Each round queues at most one input sample, waiting up to 1 ms, then polls output with a 3
     * ms wait.
     */
    public boolean decodeNextFrame() {
        if (codec == null) {
            return false;
        }

        boolean doRender = false;
        int tryTime = 0;

        while (tryTime < 100) {
            int index = codec.dequeueInputBuffer(1000L);

            if (index > -1) {
                // fill inputBuffer
                ByteBuffer inputBuffer = codec.getInputBuffers()[index];
                int dataSize = extractor.readSampleData(inputBuffer, 0);

                // A negative size means the extractor has no more samples, so an empty
                // END_OF_STREAM buffer is queued to let the codec drain.
                if (dataSize < 0) {
                    // eos
                    codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);

                } else {

                    int sampleTrackIndex = extractor.getSampleTrackIndex();
                    if (sampleTrackIndex != this.trackIndex) {
                        extractor.getSampleTrackIndex();
                    }

                    long sampleTime = extractor.getSampleTime();

                    // with no BUFFER_FLAG_KEY_FRAME
                    codec.queueInputBuffer(index, 0, dataSize, sampleTime, 0);

                    extractor.advance();
                }
            }

            // Format and buffer-set changes poll again at once, while a timeout counts as one try
            // and returns to feeding input.
            outputLoop:
            while (true) {
                int outIndex = codec.dequeueOutputBuffer(bufferInfo, 3000L);
                switch (outIndex) {

                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        continue;

                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        continue;

                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        tryTime++;
                        break outputLoop;

                    default:
                        if (outIndex < 0) {
                            throw new RuntimeException("unexpected result from dequeueOutputBuffer: " + outIndex);
                        }

                        // The time is pinned to durationUs so callers see the track as finished;
                        // the buffer is dropped without rendering.
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            this.lastPresentationTimeUs = durationUs;
                            outputEos = true;

                            codec.releaseOutputBuffer(outIndex, false);
                            return false;
                        }

                        outputReceived = true;
                        this.lastPresentationTimeUs = bufferInfo.presentationTimeUs;
                        this.outputEos = false;

                        // The range is recomputed only when the new time has left it, so frames
                        // inside one interval skip the search.
                        if (!this.syncFrameTimes.isEmpty() && (this.lastPresentationTimeUs < rangeStartUs ||
                                this.lastPresentationTimeUs >= rangeEndUs)) {
                            // 如果超出了当前 key-frame 范围, 重新调节该范围, 或切换到下一段
                            final int count = this.syncFrameTimes.size();

                            // Past the end, the range runs from the second-to-last key-frame time
                            // to durationUs.
                            if (this.lastPresentationTimeUs >= this.durationUs) {
                                this.rangeStartUs = this.syncFrameTimes.get(count - 2);
                                this.rangeEndUs = this.durationUs;
                            } else {
                                // Binary search that ends with low and high adjacent, where low is
                                // the last key frame at or before the time. Example with times 0,
                                // 1000000, 2000000, 3000000 and time 2500000: mid 2 holds 2000000,
                                // and the next entry 3000000 is larger, so the range is 2000000 to
                                // 3000000.
                                int low = 0;
                                int high = count;

                                while (high - low > 1) {
                                    int mid = (high + low) / 2;
                                    Long midValue = this.syncFrameTimes.get(mid);
                                    if (this.lastPresentationTimeUs == midValue) {
                                        low = mid;
                                        high = mid + 1;
                                        break;
                                    } else if (this.lastPresentationTimeUs < midValue) {
                                        if (this.syncFrameTimes.get(mid - 1) <= this.lastPresentationTimeUs) {
                                            low = mid - 1;
                                            high = mid;
                                            break;
                                        }
                                        high = mid;
                                    } else {
                                        // At the last entry there is no higher key frame, so high
                                        // becomes count; in the example, 3500000 gives 3000000 to
                                        // durationUs.
                                        if (mid + 1 == count || this.lastPresentationTimeUs < this.syncFrameTimes.get(mid + 1)) {
                                            low = mid;
                                            high = mid + 1;
                                            break;
                                        }
                                        low = mid;
                                    }
                                }
                                this.rangeStartUs = this.syncFrameTimes.get(low);
                                // A time before the first key frame ends the search at low 0 and
                                // high 1, keeping the first interval.
                                this.rangeEndUs = high < count ? this.syncFrameTimes.get(high) : this.durationUs;
                            }
                        }

                        // callback must be a DecoderCallback, or the cast throws. The renderer's
                        // paused flag is set under its lock before the buffer is rendered, and the
                        // frame-available callback clears it. Without a callback the buffer is
                        // released without rendering.
                        if (callback != null) {
                            ByteBuffer outputBuffer = codec.getOutputBuffers()[outIndex];
                            DecoderCallback listener = (DecoderCallback) callback;
                            synchronized (listener.renderer.lock) {
                                listener.renderer.paused = true;
                                doRender = true;
                            }
                        }
                        // doRender is true only when a callback was present, and then the frame
                        // goes to surface rather than being discarded.
                        codec.releaseOutputBuffer(outIndex, doRender);
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * The parameter shadows the field. The target is clamped to this.durationUs and the extractor
     * moves to the sync sample at or before it, so on a 3000000 us track seekTo(5000000) lands on
     * the key frame at or before 3000000.
     */
    public void seekTo(long durationUs) {
        if (codec == null || extractor == null) {
            return;
        }

        durationUs = Math.min(this.durationUs, durationUs);

        extractor.seekTo(durationUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

        try {
            if (outputReceived) { // 第一次seek不需要flush
                codec.flush(); // flush decoder to drop decoded outputs
            }
        } catch (Exception e) {
            Log.e(TAG, "seekTo: ", e);
        }

        try {
            // After the seek, the sample time is that of the chosen sync sample, so it marks where
            // decoding resumes; if reading it throws, the clamped target is used instead.
            lastPresentationTimeUs = extractor.getSampleTime();
        } catch (Exception e) {
            Log.e(TAG, "seekTo: ", e);
            lastPresentationTimeUs = durationUs;
        }

        outputEos = false;
    }

    /**
     * If the first configure fails, it retries with square sizes from 100x100 to 1999x1999, one
     * pixel at a time, and stops at the first size that starts. Those sizes are written into
     * trackFormat itself. If none works, the first exception is rethrown.
     */
    public void initDecoder() throws Exception {
        codec = MediaCodec.createDecoderByType(trackFormat.getString(MediaFormat.KEY_MIME));

        boolean configured = false;
        int w = 100;
        int h = 100;
        Exception exception = null;

        try {
            codec.configure(trackFormat, surface, null, 0);
            codec.start();
            configured = true;

        } catch (Exception e) {
            exception = e;
            while (w < 2000) {
                trackFormat.setInteger(MediaFormat.KEY_WIDTH, w);
                trackFormat.setInteger(MediaFormat.KEY_HEIGHT, h);
                try {
                    codec.configure(trackFormat, surface, null, 0);
                    codec.start();
                    configured = true;
                    Log.e("decoder init", "decoder W:" + w);
                    break;
                } catch (Exception ee) {
                    w++;
                    h++;
                }
            }
        }

        if (!configured) {
            throw exception;
        }
        running = true;

        try {
            // After start it waits 100 ms, then the flush discards anything queued before the
            // first decodeNextFrame.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        codec.flush();
    }

    @NonNull
    @Override
    public String toString() {
        return "BaseDecoder{" +
                "decoder=" + codec +
                ", outputEOS=" + outputEos +
                ", released=" + released +
                '}';
    }
}
