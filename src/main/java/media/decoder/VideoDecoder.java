/*
 * Drives a MediaCodec video decoder fed by a MediaExtractor, stepping through decoded frames
 * toward a requested time. Each decodeAt variant queues at most one compressed sample per pass and
 * handles at most one decoded frame. It records that frame's time in currentTimeUs, renders or
 * drops it, and returns a status code, so reaching a target takes repeated calls. seekTo moves the
 * extractor to the key frame at or before a time and flushes the codec, so later decoding walks
 * forward from that key frame. updateSyncWindow keeps prevSyncTimeUs and nextSyncTimeUs around the
 * current frame using syncTimes, and releaseAll tears everything down.
 */
package media.decoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import app.thread.HandlerWorker;
import texture.ManagedSurfaceTexture;
import video.decode2.FrameAvailableDispatcher;

public final class VideoDecoder {

    public interface Callback {
    }

    public Callback callback;
    public HandlerWorker callbackThread;
    public String name;
    public MediaExtractor extractor;
    public MediaCodec codec;
    public ManagedSurfaceTexture renderer;
    public Surface outputSurface;
    public MediaCodec.BufferInfo bufferInfo;
    /**
     * Set when the codec emits its end-of-stream buffer; seekTo clears it again.
     */
    public boolean endOfStream;
    public volatile boolean running;
    /**
     * Presentation times of key frames; updateSyncWindow binary-searches this list, so it must be
     * in ascending order.
     */
    public final ArrayList<Long> syncTimes = new ArrayList<>();
    /**
     * Time of the last decoded frame: Long.MIN_VALUE until the first output, and pinned to
     * durationUs at end of stream. It is volatile so reads from other threads see the latest
     * write.
     */
    public volatile long currentTimeUs = Long.MIN_VALUE;
    /**
     * Together with nextSyncTimeUs this bounds the key-frame interval holding currentTimeUs;
     * nextSyncTimeUs is -1 when no later key frame exists.
     */
    public long prevSyncTimeUs;
    public long nextSyncTimeUs;
    public int trackIndex;
    public long durationUs;
    /**
     * Tolerance used when deciding whether a decoded frame is close enough to the requested time.
     */
    public long frameDurationUs;
    /**
     * Becomes true once the codec has returned a decoded frame; seekTo flushes only then, and
     * releaseAll resets it.
     */
    public volatile boolean hasOutput = false;
    public int videoTrack;
    public int videoWidth, videoHeight;

    public final FrameAvailableDispatcher frameTask = new FrameAvailableDispatcher(this, 2);

    // Result codes: 2 = end of stream, 3 = frame rendered, 4 = no frame rendered
    public final int decodeAt(long timeUs) throws RuntimeException {
        // Each outer pass queues one sample if an input buffer frees up within 1 ms, then waits up
        // to 1 ms for output. Only timed-out output waits count toward the 100-pass limit, so a
        // stalled codec makes the call return 4.
        boolean needDecodeMore = true;
        int requestId = 4;
        int loopCount = 0;
        while (needDecodeMore && loopCount < 100) {
            int inputIndex = codec.dequeueInputBuffer(1000);
            if (inputIndex > -1) {
                ByteBuffer byteBuffer = codec.getInputBuffer(inputIndex);
                byteBuffer.clear();
                int length = extractor.readSampleData(byteBuffer, 0);
                // A negative length means the extractor has no more samples, so an empty buffer
                // flagged end-of-stream is queued to let the codec drain its remaining frames.
                if (length < 0) {
                    codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    long sampleTime = extractor.getSampleTime();
                    codec.queueInputBuffer(inputIndex, 0, length, sampleTime, 0);
                    extractor.advance();
                }
            }
            while (true) {
                int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 1000);
                if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    loopCount++;
                    break;
                }
                // Format changes and other negative status codes carry no frame, so output is
                // polled again at once without counting toward the limit.
                if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED || outputIndex < 0) {
                    continue;
                }
                hasOutput = true;
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    endOfStream = true;
                    // At end of stream the frame time is set to the duration rather than taken
                    // from the buffer's timestamp.
                    currentTimeUs = durationUs;
                } else {
                    endOfStream = false;
                    currentTimeUs = bufferInfo.presentationTimeUs;
                    updateSyncWindow();
                }

                boolean render;
                if (endOfStream) {
                    requestId = 2;
                    render = false;
                } else {
                    // Renders when the frame is past the target, within one frame duration of it
                    // on either side, or when the target is at or beyond the end. Example:
                    // frameDurationUs 33333 and target 1000000; a frame at 980000 renders (gap
                    // 20000), while one at 900000 is dropped and the call returns 4.
                    if (currentTimeUs > timeUs
                            || (Math.abs(currentTimeUs - timeUs) < frameDurationUs)
                            || timeUs >= durationUs
                    ) {
                        requestId = 3;
                        render = true;
                    } else {
                        requestId = 4;
                        render = false;
                    }
                }
                // The buffer is released whether rendered or not, so the codec gets its output
                // buffer back.
                codec.releaseOutputBuffer(outputIndex, render);
                // Only one output frame is handled per call, even if more are ready.
                needDecodeMore = false;
                break;
            }
        }
        return requestId;
    }

    /**
     * Same loop as decodeAt with a log line per queued sample, but it renders only a frame
     * strictly later than the target, or any frame once the target reaches the duration.
     */
    public final int decodeAtLogged(long timeUs) throws RuntimeException {
        boolean needDecodeMore = true;
        int requestId = 4;
        boolean render = false;
        int loopCount = 0;
        while (needDecodeMore && loopCount < 100) {
            int inputIndex = codec.dequeueInputBuffer(1000);
            if (inputIndex > -1) {
                ByteBuffer byteBuffer = codec.getInputBuffer(inputIndex);
                byteBuffer.clear();
                int length = extractor.readSampleData(byteBuffer, 0);
                if (length < 0) {
                    codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    long sampleTime = extractor.getSampleTime();
                    codec.queueInputBuffer(inputIndex, 0, length, sampleTime, 0);
                    extractor.advance();
                }
                Log.e("YUVDecoder", "decodePost: " + timeUs + "  false  " + durationUs + "  " + length + "  " + extractor.getSampleTime());
            }
            while (true) {
                int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 1000);
                if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    loopCount++;
                    break;
                }
                if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED || outputIndex < 0) {
                    continue;
                }
                hasOutput = true;
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    endOfStream = true;
                    currentTimeUs = durationUs;
                } else {
                    endOfStream = false;
                    currentTimeUs = bufferInfo.presentationTimeUs;
                    updateSyncWindow();
                }

                if (endOfStream) {
                    requestId = 2;
                    render = false;
                } else {
                    // No frame-duration tolerance here: with target 1000000, a frame at exactly
                    // 1000000 is dropped and returns 4, and the next later frame renders.
                    if (currentTimeUs > timeUs || timeUs >= durationUs) {
                        requestId = 3;
                        render = true;
                    } else {
                        requestId = 4;
                        render = false;
                    }
                }
                codec.releaseOutputBuffer(outputIndex, render);
                needDecodeMore = false;
                break;
            }
        }
        return requestId;
    }

    /**
     * Renders only a frame at or before the target. precise demands an exact timestamp match,
     * while non-precise accepts one up to frameDurationUs earlier. Frames after the target are
     * dropped in both modes unless the target is at or past the duration.
     */
    public final int decodeAtMode(long timeUs, boolean precise) throws RuntimeException {
        boolean needDecodeMore = true;
        int requestId = 4;
        boolean render = false;
        int loopCount = 0;
        while (needDecodeMore && loopCount < 100) {
            int inputIndex = codec.dequeueInputBuffer(1000);
            if (inputIndex > -1) {
                ByteBuffer byteBuffer = codec.getInputBuffer(inputIndex);
                byteBuffer.clear();
                int length = extractor.readSampleData(byteBuffer, 0);
                if (length < 0) {
                    codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    long sampleTime = extractor.getSampleTime();
                    codec.queueInputBuffer(inputIndex, 0, length, sampleTime, 0);
                    extractor.advance();
                }
                Log.e("YUVDecoder", "decodePre: " + timeUs + "  " + precise + "  " + durationUs + "  " + length + "  " + extractor.getSampleTime());
            }
            while (true) {
                int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 1000);
                if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    loopCount++;
                    break;
                }
                if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED || outputIndex < 0) {
                    continue;
                }
                hasOutput = true;
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    endOfStream = true;
                    currentTimeUs = durationUs;
                } else {
                    endOfStream = false;
                    currentTimeUs = bufferInfo.presentationTimeUs;
                    updateSyncWindow();
                }

                if (endOfStream) {
                    requestId = 2;
                    render = false;
                } else {
                    // && binds tighter than ||, so the non-precise test reads (at or before the
                    // target and gap under one frame) or target past the end. Example with
                    // frameDurationUs 33333 and target 1000000: a frame at 980000 renders only
                    // when not precise, and one at 1010000 renders in neither mode.
                    if ((!precise && (currentTimeUs <= timeUs && ((timeUs - currentTimeUs) < frameDurationUs) || timeUs >= durationUs)) || (precise && (currentTimeUs == timeUs || timeUs >= durationUs))) {
                        requestId = 3;
                        render = true;
                    } else {
                        // requestId keeps its initial 4 here because handling one output ends the
                        // call.
                        render = false;
                    }
                }
                codec.releaseOutputBuffer(outputIndex, render);
                needDecodeMore = false;
                break;
            }
        }
        return requestId;
    }

    public final void releaseAll() {
        running = false;
        hasOutput = false;
        // The output surface and callback thread are released only when a renderer exists, and the
        // renderer goes before the surface.
        if (renderer != null){
            renderer.release();
            renderer = null;
            outputSurface.release();
            outputSurface = null;

            callbackThread.cancelPending();
            callbackThread.quitSafely();
            callbackThread = null;
        }


        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
        // stop and release are tried separately so a failing stop still lets release run; codec
        // stays non-null if release throws.
        if (codec != null) {
            try {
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
            // Only requests a garbage collection after the codec is released; the runtime may
            // ignore it.
            System.gc();
        }
        callback = null;
    }

    /**
     * SEEK_TO_PREVIOUS_SYNC lands on the key frame at or before timeUs, so the following decode
     * calls drop frames until they reach the target.
     */
    public final void seekTo(long timeUs) {
        if (extractor != null) {
            extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }
        // Flushing discards samples and frames queued before the seek; it runs only after the
        // codec has produced output.
        if (codec != null && hasOutput) {
            try {
                codec.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared so the next decode call treats the stream as live again.
        endOfStream = false;
    }

    // Finds the sync frames surrounding currentTimeUs by binary search
    public final void updateSyncWindow() {
        if (syncTimes.size() <= 1) return;// single key frame, never update
        // A window whose nextSyncTimeUs is -1 never matches here, so after the last key frame the
        // search reruns on every call.
        if (currentTimeUs >= prevSyncTimeUs && currentTimeUs < nextSyncTimeUs) return; // already in window

        int j = syncTimes.size();

        // At or past the end, the window is the last key frame with no next one.
        if (currentTimeUs >= durationUs) {
            prevSyncTimeUs = syncTimes.get(j - 1);
            nextSyncTimeUs = -1;
            return;
        }

        int i = 0;
        // j - i > 1 keeps mid at least i + 1, so get(mid - 1) below stays in range.
        while (j - i > 1) {
            // Example: syncTimes [0, 1000000, 2000000, 3000000] and currentTimeUs 1500000; mid is
            // 2, 1500000 is below 2000000 and entry 1 (1000000) is not above it, so i becomes 1
            // and j 2, giving the window 1000000 to 2000000.
            int mid = (j + i) / 2;
            Long midSyncUs = syncTimes.get(mid);
            // An exact hit on a key frame other than the last makes it the window start; a hit on
            // the last entry falls through to the code below.
            if (currentTimeUs == midSyncUs) {
                if (mid != syncTimes.size() - 1) {
                    i = mid;
                    j = mid + 1;
                    break;
                }
            } else if (currentTimeUs < midSyncUs) {
                if (syncTimes.get(mid - 1) <= currentTimeUs) {
                    i = mid - 1;
                    j = mid;
                    break;
                }
                j = mid;
                continue;
            } else if (mid != syncTimes.size() - 1) {
                if (currentTimeUs < syncTimes.get(mid + 1)) {
                    i = mid;
                    j = mid + 1;
                    break;
                }
                i = mid;
                continue;
            }
            // mid is the last sync frame, there is no next one
            i = mid;
            j = -1;
            break;
        }

        prevSyncTimeUs = syncTimes.get(i);
        if (j == -1) {
            nextSyncTimeUs = -1;
        } else {
            // An end index at or beyond the list size also means there is no next key frame.
            if (j >= syncTimes.size()) {
                nextSyncTimeUs = -1;
            } else {
                nextSyncTimeUs = syncTimes.get(j);
            }
        }
    }
}
