/*
 * Decodes the first video track of a path or content URI with MediaCodec and renders chosen frames
 * onto a Surface built over a ManagedSurfaceTexture, whose frame-available callbacks run on a
 * HandlerWorker thread. Calls must go in this order: createSurfaceTexture, then init, then any mix
 * of seekTo and the step methods advanceAndGetTime, seekApprox and seekExact, then release. Each
 * step feeds input samples to the codec and takes at most one output frame, storing its time in
 * currentTimeUs. updateBounds then keeps prevTimestampUs and nextTimestampUs set to the key-frame
 * times around that value. release tears down whichever of the codec, extractor, texture, surface
 * and worker exist.
 */
package texture;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import appcontext.AppContextHolder;
import app.device.DeviceModelChecker;
import gammamath.Strings;
import app.media.player.VideoKeyFrameManager;
import uri.ContentUriCheck;
import app.video3.FrameAvailableDispatcher;
import app.video3.LatchCountDownRunnable;
import app.thread.HandlerWorker;

public final class YuvDecoder
{
    public interface FrameCallback
    {
        void onFrameAvailable(long timestamp, ManagedSurfaceTexture st, int width, int height);
    }
    public MediaExtractor mediaExtractor;
    public MediaCodec mediaCodec;
    public MediaCodec.BufferInfo bufferInfo;
    /**
     * Set when the codec emits an output buffer flagged end-of-stream, and cleared by the next
     * normal frame or by seekTo.
     */
    public boolean endOfStream;
    /**
     * Key-frame times in microseconds, loaded once in init. updateBounds binary-searches this
     * list, so it must be in ascending order.
     */
    public final ArrayList<Long> timestamps = new ArrayList<>();
    public String sourcePath;

    /**
     * Holds Long.MIN_VALUE until the first frame is decoded, and durationUs once the stream has
     * ended. Volatile, so other threads read the latest value.
     */
    public volatile long currentTimeUs = Long.MIN_VALUE;
    /**
     * init fails unless this is positive. It is also the time reported at end of stream and the
     * point from which the seek methods render any frame.
     */
    public long durationUs;

    public Surface surface;
    public HandlerWorker handlerThread;
    public ManagedSurfaceTexture frameTexture;
    /**
     * True only after init has fully succeeded; release sets it false before anything else.
     */
    public volatile boolean initialized;
    public FrameCallback listener;

    private static final String T_NAME = "YUVDecoder";
    /**
     * Becomes true once the codec has handed out any output buffer, and seekTo flushes the codec
     * only after that.
     */
    public volatile boolean decoding = false;
    /**
     * Set to -1 when no key frame follows prevTimestampUs.
     */
    public long nextTimestampUs;
    public long prevTimestampUs;
    /**
     * Length of one frame in microseconds; seekApprox uses it as the tolerance for an early frame.
     */
    public long frameIntervalUs;

    public final void createSurfaceTexture(int textureId)
    {
        handlerThread = new HandlerWorker("Decode Callback");
        CountDownLatch inited = new CountDownLatch(1);
        // block until the worker thread has run the posted task
        handlerThread.postMessage(0, new LatchCountDownRunnable(inited, 1));
        try {
            // If the wait is interrupted, the trace is printed and setup continues without
            // waiting.
            inited.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The texture takes over textureId, which must be a GL texture name, and deletes it in its
        // own release.
        frameTexture = new ManagedSurfaceTexture(textureId);
        // Frame-available callbacks arrive on the worker's handler, not on the thread that drives
        // decoding.
        frameTexture.setOnFrameAvailableListener(frameListener, handlerThread.handler);
        // This Surface is the codec's output target, and init refuses to run while it is null.
        surface = new Surface(frameTexture);
    }

    /**
     * Created along with the object, so it already exists when createSurfaceTexture registers it.
     */
    public final FrameAvailableDispatcher frameListener = new FrameAvailableDispatcher(this, 1);

    public final long advanceAndGetTime() throws RuntimeException
    {
        long readsampleSize;
        int trackIndex;
        boolean gotFrame = false;
        int count = 0;
        // Each pass queues at most one input sample and then drains output. The loop ends on the
        // first output frame or after 100 output polls that time out, and each dequeue waits up to
        // 1000 µs.
        while (!gotFrame && count < 100)
        {
            int index = mediaCodec.dequeueInputBuffer(1000L);
            if (index > -1) {
                final ByteBuffer buffer = mediaCodec.getInputBuffer(index);
                buffer.clear();
                {
                    // A negative size means the extractor has no samples left, so an empty buffer
                    // flagged end-of-stream is queued instead, and the codec later emits a
                    // matching end-of-stream output buffer.
                    readsampleSize = mediaExtractor.readSampleData(buffer, 0);
                    if (readsampleSize < 0) {
                        mediaCodec.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                    else
                    {
                        trackIndex = 0;
                        final long sampleTime = mediaExtractor.getSampleTime();
                        // The last argument is the buffer flags, and 0 means none. The sample
                        // keeps its presentation time, so the output frame carries it.
                        mediaCodec.queueInputBuffer(index, 0, (int)readsampleSize, sampleTime, trackIndex);
                        // Moves the extractor to the next sample, ready for the next pass.
                        mediaExtractor.advance();
                    }
                }
            }
            while (true) {
                int idx = mediaCodec.dequeueOutputBuffer(bufferInfo, 1000L);
                if (idx == MediaCodec.INFO_TRY_AGAIN_LATER)
                {
                    // Only these timeouts count toward the limit of 100; control goes back to the
                    // input side to feed more data.
                    count++;
                    break;
                }
                if (idx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
                {
                    // A format change carries no frame, so output is polled again at once.
                    continue;
                }
                // Other negative codes match no branch and also loop back to poll again.
                if (idx >= 0)
                {
                    decoding = true;
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                    {
                        endOfStream = true;
                        // At end of stream the reported time is pinned to the duration.
                        currentTimeUs = durationUs;
                    }
                    else
                    {
                        endOfStream = false;
                        currentTimeUs = bufferInfo.presentationTimeUs;
                        // Keeps the key-frame bounds in step with the new frame time.
                        updateBounds();
                    }
                    // Not rendered, so advancing moves the decoder forward without drawing
                    // anything.
                    mediaCodec.releaseOutputBuffer(idx, false);
                    gotFrame = true;
                    break;
                }
            }
        }
        if (endOfStream)
        {
            // -1 means end of stream. If no frame arrived within the limit, the previous
            // currentTimeUs is returned, or -1 if end of stream was already set.
            return -1;
        }
        return currentTimeUs;
    }

    // Decodes one output frame and renders it when it is close to timeUs.
    // Returns 2 at end of stream, 3 when rendered, 4 otherwise.
    public final int seekApprox(long timeUs) throws RuntimeException
    {
        long readsampleSize;
        int trackIndex;
        boolean gotFrame = false;
        boolean rendered;
        int count = 0;
        // Stays 4 when no frame arrives within the limit or the frame is too early to show.
        int status = 4;
        // Input feeding and output polling work as in advanceAndGetTime.
        while (!gotFrame && count < 100) {
            int index = mediaCodec.dequeueInputBuffer(1000L);
            if (index > -1) {
                final ByteBuffer buffer = mediaCodec.getInputBuffer(index);
                buffer.clear();
                {
                    readsampleSize = mediaExtractor.readSampleData(buffer, 0);
                    if (readsampleSize < 0) {
                        mediaCodec.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                    else
                    {
                        trackIndex = 0;
                        final long sampleTime = mediaExtractor.getSampleTime();
                        mediaCodec.queueInputBuffer(index, 0, (int)readsampleSize, sampleTime, trackIndex);
                        mediaExtractor.advance();
                    }
                }
            }
            while (true) {
                int idx = mediaCodec.dequeueOutputBuffer(bufferInfo, 1000L);
                if (idx == MediaCodec.INFO_TRY_AGAIN_LATER)
                {
                    count++;
                    break;
                }
                if (idx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
                {
                    continue;
                }
                if (idx >= 0)
                {
                    decoding = true;
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                    {
                        endOfStream = true;
                        currentTimeUs = durationUs;
                    }
                    else
                    {
                        endOfStream = false;
                        currentTimeUs = bufferInfo.presentationTimeUs;
                        updateBounds();
                    }
                    if (endOfStream) {
                        rendered = false;
                        // An end-of-stream buffer is never rendered.
                        status = 2;
                    }
                     else if (currentTimeUs > timeUs || Math.abs(currentTimeUs -timeUs) < frameIntervalUs || timeUs >= durationUs)
                    {
                        // A frame is shown when it is past the target, within one frame interval
                        // of it, or when the target is at or past the duration. At 30 fps (33333
                        // µs) with timeUs 1000000, a frame at 980000 is 20000 away and is
                        // rendered, while one at 950000 is 50000 away and is dropped with status
                        // 4.
                        rendered = true;
                        status = 3;
                    }
                    else
                    {
                        rendered = false;
                    }
                    // Passing true sends the buffer to the surface, which triggers the texture's
                    // frame-available callback on the worker thread.
                    mediaCodec.releaseOutputBuffer(idx, rendered);
                    gotFrame = true;
                    break;
                }
            }
        }
        return status;
    }

    // Decodes one output frame and renders it only when it matches timeUs exactly.
    // Returns 2 at end of stream, 3 when rendered, 4 otherwise.
    public final int seekExact(long timeUs) throws RuntimeException
    {
        long readsampleSize;
        int trackIndex;
        boolean gotFrame = false;
        boolean rendered;
        int count = 0;
        // Stays 4 when nothing arrives in time or the frame time differs from timeUs.
        int status = 4;
        while (!gotFrame && count < 100) {
            int index = mediaCodec.dequeueInputBuffer(1000L);
            if (index > -1) {
                final ByteBuffer buffer = mediaCodec.getInputBuffer(index);
                buffer.clear();
                {
                    readsampleSize = mediaExtractor.readSampleData(buffer, 0);
                    if (readsampleSize < 0) {
                        mediaCodec.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                    else
                    {
                        trackIndex = 0;
                        final long sampleTime = mediaExtractor.getSampleTime();
                        mediaCodec.queueInputBuffer(index, 0, (int)readsampleSize, sampleTime, trackIndex);
                        mediaExtractor.advance();
                    }
                }
            }
            while (true) {
                int idx = mediaCodec.dequeueOutputBuffer(bufferInfo, 1000L);
                if (idx == MediaCodec.INFO_TRY_AGAIN_LATER)
                {
                    count++;
                    break;
                }
                if (idx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
                {
                    continue;
                }
                if (idx >= 0)
                {
                    decoding = true;
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                    {
                        endOfStream = true;
                        currentTimeUs = durationUs;
                    }
                    else
                    {
                        endOfStream = false;
                        currentTimeUs = bufferInfo.presentationTimeUs;
                        updateBounds();
                    }
                    if (endOfStream) {
                        rendered = false;
                        status = 2;
                    }
                     else if (currentTimeUs == timeUs || timeUs >= durationUs)
                    {
                        // Only an exact time match renders, unless the target is at or past the
                        // duration, in which case any frame before end of stream does.
                        rendered = true;
                        status = 3;
                    }
                    else
                    {
                        rendered = false;
                    }
                    mediaCodec.releaseOutputBuffer(idx, rendered);
                    gotFrame = true;
                    break;
                }
            }
        }
        return status;
    }

    /**
     * Opens the source, picks its video track and starts a decoder on surface. On any failure it
     * calls release and returns false.
     */
    public final boolean init(String path, int width, int height)
    {
        // createSurfaceTexture must run first. A failed earlier init also leaves this null,
        // because release drops the surface.
        if (surface == null)
        {
            Log.e(T_NAME, "init: surface has not been created...");
            return false;
        }

        this.sourcePath = path;
        mediaExtractor = new MediaExtractor();
        try {
            if (ContentUriCheck.isContentUri(path))
            {
                // Content URIs are opened through the app's ContentResolver, and any other string
                // is given to the extractor as a path.
                ParcelFileDescriptor fd = AppContextHolder.context.getContentResolver().openFileDescriptor(Uri.parse(path), "r");
                if (fd == null)
                {
                    release();
                    return false;
                }
                mediaExtractor.setDataSource(fd.getFileDescriptor());
                // Closing here is allowed; the extractor does not need the descriptor once
                // setDataSource has returned.
                fd.close();
            }
            else
            {
                mediaExtractor.setDataSource(path);
            }
        } catch (IOException e) {
            release();
            return false;
        }
        int trackIndex = -1;
        // The first track whose MIME type begins with "video" is used, and any later video track
        // is ignored.
        for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
            MediaFormat format = mediaExtractor.getTrackFormat(i);
            if (format.getString(MediaFormat.KEY_MIME).startsWith("video")) {
                trackIndex = i;
                break;
            }
        }
        if (trackIndex < 0) {
            Log.e(T_NAME, "Not Found Video Track!!!");
            release();
            return false;
        }
        mediaExtractor.selectTrack(trackIndex);
        MediaFormat mediaFormat = mediaExtractor.getTrackFormat(trackIndex);
        if (mediaFormat.containsKey(MediaFormat.KEY_DURATION))
        {
            // Without a duration key the value stays as it was, 0 on a new object, and the check
            // below then rejects it.
            durationUs = mediaFormat.getLong(MediaFormat.KEY_DURATION);
        }
        Strings.logLong(Strings.builder("d:"), durationUs, "duration format");
        if (durationUs <= 0)
        {
            release();
            return false;
        }

        // The given dimensions are used only when both are positive; otherwise the track's own
        // width and height are read.
        if (width > 0 && height > 0)
        {
            this.width = width;
            this.height = height;
        }
        else
        {
            if (mediaFormat.containsKey(MediaFormat.KEY_WIDTH)) {
                this.width = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
            }
            if (mediaFormat.containsKey(MediaFormat.KEY_HEIGHT)) {
                this.height = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
            }
        }
        Strings.logInt(Strings.builder("init: video size -> ").append(this.width).append(" * "), this.height, T_NAME);
        if (this.width <= 0 || this.height <= 0)
        {
            release();
            return false;
        }
        int fps = 0;
        if (mediaFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            fps = mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
        }
        // At 30 fps, (1.0 / 30) * 1000 * 1000 = 33333.3, stored as 33333 µs. Without a positive
        // frame rate, 30000 µs is assumed.
        if (fps > 0) {
            frameIntervalUs = (long) ((1.0 / fps) * 1000 * 1000);
        } else {
            frameIntervalUs = 30_000L;
        }
        String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
        if (TextUtils.isEmpty(mime))
        {
            release();
            return false;
        }

        try {
            mediaCodec = MediaCodec.createDecoderByType(mime);
        } catch (Exception e) {
            Log.e(T_NAME, "initContext: ", e);
            release();
            return false;
        }

        boolean ok = false;
        // Models listed in DeviceModelChecker.supportedModels configure the track's format
        // unchanged; all other models go through the size search below.
        boolean isBannedPlatform = DeviceModelChecker.supportedModels != null && !TextUtils.isEmpty(Build.MODEL) && DeviceModelChecker.supportedModels.contains(Build.MODEL);
        if (isBannedPlatform) {
            Log.e("====fff", "no x mode");
            try {
                mediaCodec.configure(mediaFormat, surface, null, 0);
                mediaCodec.start();
                ok = true;
            } catch (Exception e) {
                // ok stays false and the decoder is released below
            }
        } else {
            Log.e("====fff", "in___ x mode");
            // try increasing output sizes, rounded up to multiples of 16, until the codec accepts one
            int size = 160;
            // Starts at 160 but never above the shorter side, so a 100x200 source starts at 100.
            int min = Math.min(this.width, this.height);
            if (size > min) {
                size = min;
            }
            // The shorter output side is set to size, and the longer side is scaled by the aspect
            // ratio.
            boolean tall = this.height > this.width;

            while (size < 2000) {
                if (tall) {
                    // This assigns the height parameter, not the field, so this.width and
                    // this.height keep the source size. For 1080x1920 at size 160: 1920 / 1080 *
                    // 160 = 284.4, truncated to 284 and rounded up to 288, giving 160x288.
                    height = (int) ((float) this.height / this.width * size);
                    if (height % 16 != 0) {
                        height = (height / 16 + 1) * 16;
                    }
                    mediaFormat.setInteger(MediaFormat.KEY_WIDTH, size);
                    mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, height);
                } else {
                    // Mirror of the tall case: a 1920x1080 source at size 160 is configured as
                    // 288x160.
                    width = (int) ((float) this.width / this.height * size);
                    if (width % 16 != 0) {
                        width = (width / 16 + 1) * 16;
                    }
                    mediaFormat.setInteger(MediaFormat.KEY_WIDTH, width);
                    mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, size);
                }

                try {
                    mediaCodec.configure(mediaFormat, surface, null, 0);
                    mediaCodec.start();
                    ok = true;
                    break;
                } catch (Exception e) {
                    Log.e(T_NAME, "init: ", e);
                    // reset returns the codec to its uninitialized state, so configure can be
                    // tried again at the next size.
                    mediaCodec.reset();
                }
                // The size grows by 16 each try, and the loop stops once it reaches 2000 without
                // success, leaving ok false.
                size += 16;
            }
        }
        if (!ok)
        {
            release();
            return false;
        }
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Key frames are loaded only while the list is empty, so a repeated init keeps the earlier
        // list.
        if (timestamps.isEmpty())
        {
            timestamps.addAll(VideoKeyFrameManager.INSTANCE.retrieveKeyFrameTimes(sourcePath));
            if (!timestamps.isEmpty())
            {
                // The bounds start at the first two key frames; with a single entry there is no
                // next one, and that is marked with -1.
                prevTimestampUs = timestamps.get(0);
                if (timestamps.size() > 1)
                {
                    nextTimestampUs = timestamps.get(1);
                }
                else
                {
                    nextTimestampUs = -1;
                }
            }
        }
        // Created only on success; the step methods dequeue output into it.
        bufferInfo = new MediaCodec.BufferInfo();
        initialized = true;
        return true;
    }

    /**
     * Source or requested frame size, not the scaled size the codec was configured with.
     */
    public int width;
    public int height;

    /**
     * Every resource is checked for null first, so a later call skips whatever an earlier call has
     * already cleared.
     */
    public final void release()
    {
        initialized = false;
        decoding = false;
        // The surface and worker are torn down only together with frameTexture, as
        // createSurfaceTexture creates all three together.
        if (frameTexture != null)
        {
            // Also deletes the GL texture name through ManagedSurfaceTexture.
            frameTexture.release();
            frameTexture = null;
            surface.release();
            surface = null;
            handlerThread.cancelPending();
            handlerThread.quitSafely();
            handlerThread = null;
        }

        if (mediaExtractor != null) {
            mediaExtractor.release();
            mediaExtractor = null;
        }

        if (mediaCodec != null) {
            // stop and release sit in separate try blocks, so a failing stop still lets release
            // run. If release throws, mediaCodec keeps its reference.
            try {
                mediaCodec.stop();
            } catch (Exception e) {
                Log.e(T_NAME, "release 1: ", e);
            }
            try {
                mediaCodec.release();
                mediaCodec = null;
            } catch (Exception e) {
                Log.e(T_NAME, "release 2: ", e);
            }
            System.gc();
        }
        listener = null;
    }

    public final void seekTo(long timeUs)
    {
        // The extractor lands on the key frame at or before timeUs, so the step methods still have
        // to decode the frames from there up to timeUs.
        if (mediaExtractor != null)
        {
            mediaExtractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }
        // Flushing drops samples and frames left in the codec from the old position. It is done
        // only once the codec has produced output.
        if (mediaCodec != null && decoding) {
            try {
                mediaCodec.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared so the next step reports frames again, even if the stream had ended.
        endOfStream = false;
    }

    // Finds the key frame timestamps around currentTimeUs by binary search.
    public final void updateBounds() {
        // With zero or one key frame there is nothing to search.
        if (timestamps.size() <= 1)
        {
            return;
        }
        else if (currentTimeUs >= prevTimestampUs && currentTimeUs < nextTimestampUs)
        {
            // The time is already inside [prevTimestampUs, nextTimestampUs), so nothing changes.
            // While nextTimestampUs is -1 this test never passes, and the search runs every time.
            return;
        }
        else
        {
            int size = timestamps.size();
            // At or past the duration, the last key frame becomes prev and there is no next.
            if (currentTimeUs >= durationUs)
            {
                prevTimestampUs = timestamps.get(size - 1);
                nextTimestampUs = -1;
                return;
            }
            else
            {
                // Searches the half-open index range [start, end). mid is always at least start +
                // 1, so reading mid - 1 below stays in bounds.
                int start = 0;
                int end = timestamps.size();

                int prevIdx = start;
                int nextIdx = end;

                // With keys 0, 2000000, 4000000 and 6000000 and a time of 4500000: mid 2 holds
                // 4000000, which is not above the time, and the key after it (6000000) is. So prev
                // becomes 4000000 and next becomes 6000000.
                while ((end - start) > 1) {
                    int mid = (end + start) / 2;
                    long num = timestamps.get(mid);

                    // An exact hit makes that key the prev bound; if it is the last key there is
                    // no next.
                    if (currentTimeUs == num)
                    {
                        nextIdx = mid + 1;
                        prevIdx = mid;

                        if (nextIdx == timestamps.size())
                        {
                            nextIdx = -1;
                            prevIdx = mid;
                        }
                        break;
                    }
                    else if (currentTimeUs >= num) {
                        // The last key is at or below the time, so it is prev and there is no
                        // next.
                        if (mid == timestamps.size() - 1) {
                            nextIdx = -1;
                            prevIdx = mid;
                            break;
                        }
                        if (currentTimeUs < timestamps.get(mid + 1)) {
                            prevIdx = mid;
                            nextIdx = mid + 1;
                            break;
                        }
                        start = mid;
                        prevIdx = start;
                    } else {
                        // For a time of 1000000 in the same list, mid 2 (4000000) is too high and
                        // key 2000000 is also above the time, so end moves to 2. Then mid 1 finds
                        // key 0 at or below the time, giving prev 0 and next 2000000.
                        if (timestamps.get(mid - 1) <= currentTimeUs) {
                            prevIdx = mid - 1;
                            nextIdx = mid;
                            break;
                        }
                        end = mid;
                        nextIdx = end;
                    }
                }
                // If the time lies below the first key, the loop ends with indices 0 and 1, so
                // prev is the first key even though it comes after the time.
                prevTimestampUs = timestamps.get(prevIdx);
                if (nextIdx == -1) {
                    nextTimestampUs = -1;
                } else {
                    nextTimestampUs = timestamps.get(nextIdx);
                }
            }
        }
    }
}
