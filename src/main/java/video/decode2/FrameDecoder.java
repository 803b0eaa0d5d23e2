/*
 * Decodes a video track with a MediaCodec fed from a MediaExtractor, handling one output buffer
 * per call. decodeNextFrame renders that buffer to the surface, decodeUntil drops frames while
 * stepping toward a target time, and decodeFirstFrame drops the first one. Each decoded frame
 * updates currentTimeUs and, through updateBounds, the key-frame interval [lowerBound, upperBound)
 * found by binary search in syncTimes, which is treated as ascending. No method here assigns
 * codec, extractor, surface, bufferInfo, range, thread or syncTimes, so they must be set and
 * startCodec called before decoding; release tears all of it down.
 */
package video.decode2;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import app.thread.HandlerWorker;

import mediainfo.MediaTrackInfo;

public final class FrameDecoder {
    public volatile boolean running;
    public ManagedSurfaceTexture surfaceTexture;
    public Surface surface;
    public MediaCodec codec;
    public MediaExtractor extractor;

    public boolean endOfStream;
    public String mime;
    public HandlerWorker thread;
    public long lowerBound, upperBound;    // 当前帧集合中最近的两个关键帧区间
    /**
     * Shared by every output dequeue, so it holds only the latest buffer's info.
     */
    public MediaCodec.BufferInfo bufferInfo;
    /**
     * durationUs, frameIntervalUs, width and height are read from this during decoding and in the
     * frame-available callback.
     */
    public MediaTrackInfo range;
    /**
     * 当前时间
     */
    public volatile long currentTimeUs = Long.MIN_VALUE;


    // 视频文件的所有关键帧
    public final ArrayList<Long> syncTimes = new ArrayList<>();

    public volatile boolean outputReady = false;
    /**
     * Set once the codec is started and the key frames are known; seeks flush only a prepared
     * decoder.
     */
    public volatile boolean prepared;

    /**
     * Kind 0 sends frame-available callbacks for this decoder's texture to the FrameDecoder
     * branch, which reads listener and currentTimeUs.
     */
    public final FrameAvailableDispatcher frameAvailableListener = new FrameAvailableDispatcher(this, 0);
    public FrameListener listener;


    /**
     * 解码出下一帧的数据到surfacetexture中
     * @return 2 表示已到结尾，3 表示已输出一帧，4 表示未取到输出
     */
    public int decodeNextFrame() throws RuntimeException {
        // The loop ends after one output buffer is handled, or after 100 output timeouts of 1000
        // µs each (about 100 ms of waiting), in which case 4 is returned.
        boolean done = true;
        int ret = 4;
        int tryTimes = 0;
        while (done && tryTimes < 100) {
            // Each pass queues at most one sample; once the extractor runs dry, an empty buffer
            // flagged end of stream is queued instead.
            int inputBufIndex = codec.dequeueInputBuffer(1000L);
            if (inputBufIndex > -1) {
                ByteBuffer buffer = codec.getInputBuffer(inputBufIndex);
                buffer.clear();
                int sampleSize = extractor.readSampleData(buffer, 0);
                if (sampleSize < 0) { // End Of Stream
                    codec.queueInputBuffer(inputBufIndex,0, 0, 0,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    long timeMs = extractor.getSampleTime();
                    codec.queueInputBuffer(inputBufIndex,0, sampleSize,
                            timeMs, 0);
                    extractor.advance();
                }
            }

            // Only a timeout (-1) counts as a retry; format changes and other negative status
            // codes are skipped by dequeuing again in the same pass.
            while (true) {
                int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 1000L);
                if (outputBufferIndex == -1) {
                    ++tryTimes;
                    done = true;
                    break;
                }
                if (outputBufferIndex != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && outputBufferIndex >= 0) {
                    outputReady = true;
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        endOfStream = true;
                        // At end of stream, currentTimeUs becomes the track duration rather than
                        // the buffer's time.
                        currentTimeUs = range.durationUs;
                    } else {
                        endOfStream = false;
                        currentTimeUs = bufferInfo.presentationTimeUs;
                        updateBounds();
                    }

                    if (endOfStream) {
                        ret = 2;
                    } else {
                        ret = 3;
                    }
                    // Only a real frame is rendered to the surface, which later raises
                    // onFrameAvailable; the end-of-stream buffer is just released.
                    codec.releaseOutputBuffer(outputBufferIndex, !endOfStream);
                    done = false;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * 解码下一帧（不渲染），并按与frameTime的关系返回状态
     * @return 2 表示已到结尾，3 表示已到达或足够接近frameTime，4 表示尚未解码到合适的帧
     */
    public int decodeUntil(long frameTime) throws RuntimeException {
        boolean done = true;
        int ret = 4;
        System.currentTimeMillis();
        int tryTimes = 0;
        while (done && tryTimes < 100) {
            int inputBufIndex = codec.dequeueInputBuffer(1000L);
            if (inputBufIndex > -1) {
                ByteBuffer buffer = codec.getInputBuffer(inputBufIndex);
                buffer.clear();
                int sampleSize = extractor.readSampleData(buffer, 0);
                if (sampleSize < 0) { // End Of Stream
                    codec.queueInputBuffer(inputBufIndex,0, 0, 0,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    long timeMs = extractor.getSampleTime();
                    codec.queueInputBuffer(inputBufIndex,0, sampleSize, timeMs, 0);
                    extractor.advance();
                }
            }

            while (true) {
                int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 1000L);
                if (outputBufferIndex == -1) {
                    ++tryTimes;
                    done = true;
                    break;
                }
                if (outputBufferIndex != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && outputBufferIndex >= 0) {
                    outputReady = true;
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        endOfStream = true;
                        currentTimeUs = range.durationUs;
                    } else {
                        endOfStream = false;
                        currentTimeUs = bufferInfo.presentationTimeUs;
                        updateBounds();
                    }

                    if (endOfStream) {
                        ret = 2;
                    } else if (currentTimeUs <= frameTime) {
                        if (Math.abs(currentTimeUs - frameTime) < range.frameIntervalUs || frameTime >= range.durationUs) {
                            ret = 3;
                        }
                    } else {
                        ret = 3;
                    }
                    codec.releaseOutputBuffer(outputBufferIndex, false);
                    done = false;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Runs the same input and output loop as decodeNextFrame but drops the first output buffer
     * without rendering it. It does not touch currentTimeUs, endOfStream or the bounds; it only
     * sets outputReady and logs the retry count and elapsed milliseconds.
     */
    public void decodeFirstFrame() {
        long begin = System.currentTimeMillis();
        boolean done = true;
        int tryTimes = 0;
        while (done && tryTimes < 100) {
            int inputBufIndex = codec.dequeueInputBuffer(1000L);
            if (inputBufIndex > -1) {
                ByteBuffer buffer = codec.getInputBuffer(inputBufIndex);
                buffer.clear();
                int sampleSize = extractor.readSampleData(buffer, 0);
                if (sampleSize < 0) { // End Of Stream
                    codec.queueInputBuffer(inputBufIndex,0, 0, 0,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    long timeMs = extractor.getSampleTime();
                    codec.queueInputBuffer(inputBufIndex,0, sampleSize, timeMs, 0);
                    extractor.advance();
                }
            }

            while (true) {
                int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 1000L);
                if (outputBufferIndex == -1) {
                    ++tryTimes;
                    done = true;
                    break;
                }
                if (outputBufferIndex != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && outputBufferIndex >= 0) {
                    outputReady = true;
                    codec.releaseOutputBuffer(outputBufferIndex, false);
                    done = false;
                    break;
                }
            }
        }
        Log.e("YUVDecoder", "tryTimes: " + tryTimes + "  "
                + (System.currentTimeMillis() - begin));
    }

    /**
     * Starts the configured codec. The decoder runs from here until release.
     */
    public void startCodec() {
        codec.start();
        running = true;
    }

    /**
     * Each resource is nulled after release, so a repeated call skips it; the surface and worker
     * thread are released only when surfaceTexture is non-null.
     */
    public void release() {
        running = false;
        outputReady = false;
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
            surface.release();
            surface = null;
            thread.cancelPending();
            thread.quitSafely();
            thread = null;
        }
        if (extractor != null) {
            try {
                extractor.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            extractor = null;
        }

        if (codec != null) {
            try {
                // stop and release are tried separately so a failing stop still reaches release;
                // if release throws, codec stays non-null.
                codec.stop();
            } catch (Exception e) {
                Log.e("YUVDecoder", "release 1: ", e);
            }
            try {
                codec.release();
                codec = null;
            } catch (Exception e) {
                Log.e("YUVDecoder", "release 2: ", e);
            }
            System.gc();
        }
        listener = null;
    }

    /**
     * Keeps lowerBound and upperBound on the adjacent key-frame times around currentTimeUs, with
     * upperBound -1 when there is no later key frame.
     */
    public void updateBounds() {
        // With zero or one key frame, the bounds are left as they were.
        if (syncTimes.size() <= 1) {
            return;
        }

        // The search is skipped while the time stays in the cached interval; with upperBound -1
        // this test fails for any time of 0 or more, so the search reruns.
        if (syncTimes.size() > 1
                && currentTimeUs >= lowerBound && currentTimeUs < upperBound) {
            return;
        }

        int high = syncTimes.size();
        int low = 0;
        // binary search
        while (high - low > 1) {
            // E.g. keys [0, 1,000,000, 2,000,000, 3,000,000] and time 1,500,000: middle 2 holds
            // 2,000,000, which is above the time, and key 1 is at or below it, so low 1 and high 2
            // give bounds 1,000,000 and 2,000,000.
            int middle = (high + low) / 2;
            long middleTime = syncTimes.get(middle);
            // An exact hit takes that key as the lower bound and the next key as the upper; a hit
            // on the last key sets high to -1.
            if (currentTimeUs == middleTime) {
                if (middle == syncTimes.size() - 1) {
                    low = middle;
                    high = -1;
                    break;
                }
                high = middle + 1;
                low = middle;
                break;
            }

            if (currentTimeUs < middleTime) {
                if (syncTimes.get(middle - 1) <= currentTimeUs) {
                    high = middle;
                    low = middle - 1;
                    break;
                }
                high = middle;
            } else if (middle != syncTimes.size() - 1) {
                if (currentTimeUs < syncTimes.get(middle + 1)) {
                    high = middle + 1;
                    low = middle;
                    break;
                }
                low = middle;
            } else {
                low = middle;
                high = -1;
                break;
            }
        }

        // At or past the duration, the last key frame becomes the lower bound whatever the search
        // found.
        if (currentTimeUs >= range.durationUs) {
            lowerBound = syncTimes.get(syncTimes.size() - 1);
            upperBound = -1;
        } else {
            lowerBound = syncTimes.get(low);
            if (high == -1) {
                upperBound = -1;
            } else if (high >= syncTimes.size()) {
                upperBound = -1;
            } else {
                upperBound = syncTimes.get(high);
            }
        }
    }

    /**
     * Has no methods; FrameAvailableDispatcher casts an instance to CallbackAdapter to use it.
     */
    public interface FrameListener {

    }
}
