/*
 * Decodes a video stream frame by frame, with a MediaExtractor feeding a MediaCodec, and stops at
 * the first frame at or past a requested time. Nothing here assigns extractor, codec, bufferInfo,
 * endTimeUs or toleranceUs, so the caller must set them before calling decodeFrame. Each
 * decodeFrame round queues at most one sample and then drains output until a real buffer arrives.
 * seek moves the extractor and flushes the codec, and release frees both. outputReady and
 * outputTimeUs are volatile so that other threads can read the latest decoded time.
 */
package app.decode2;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public final class VideoFrameDecoder {

    public MediaExtractor extractor;

    public MediaCodec codec;

    public MediaFormat format;

    public MediaCodec.BufferInfo bufferInfo;

    public long endTimeUs;

    public long toleranceUs;

    // Source time of the stream's start; PlayerTask shifts seek requests back by it before seek.
    public long startOffsetUs;

    public int width, height;


    public boolean endOfStream;

    public volatile boolean outputReady = false;
    public volatile long outputTimeUs = Long.MIN_VALUE;

    // returns 2 at end of stream, 3 when a frame at or past the target was decoded, 4 otherwise
    public final int decodeFrame(long timeUs, boolean exactly) {
        long start = System.currentTimeMillis();

        boolean needDecode = true;
        int tryAgainCount = 0;
        int result = 4;
        // Each round waits up to 1000 µs for input and 1000 µs for output. Only rounds that end in
        // INFO_TRY_AGAIN_LATER count, so a stalled codec gives up after 100 of them.
        while (needDecode && tryAgainCount < 100) {
            int inputIndex = codec.dequeueInputBuffer(1000);
            if (inputIndex > -1) {
                ByteBuffer byteBuffer = codec.getInputBuffers()[inputIndex];

                byteBuffer.clear();
                int sampleSize = extractor.readSampleData(byteBuffer, 0);
                if (sampleSize < 0) {
                    // end of stream
                    codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);

                } else {
                    long sampleTime = extractor.getSampleTime();


                    codec.queueInputBuffer(inputIndex, 0, sampleSize, sampleTime, 0);
                    extractor.advance();
                }

            }

            while (true) {
                int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 1000);
                if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    tryAgainCount++;
                    break;
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // These status codes restart the drain without counting toward the 100-round
                    // limit.
                    continue;
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outputFormat = codec.getOutputFormat();
                    outputFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                    continue;
                } else if (outputIndex < 0) continue;


                // Set as soon as any real buffer arrives; seek flushes the codec only once this is
                // true.
                outputReady = true;
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    endOfStream = true;
                    outputTimeUs = endTimeUs;

                } else {
                    endOfStream = false;
                    outputTimeUs = bufferInfo.presentationTimeUs;
                }

                // The render flag is true at end of stream (result 2), or for a frame at or past
                // timeUs or within toleranceUs of it (result 3). For example, a target of
                // 1,000,000 µs with a tolerance of 20,000 µs accepts a frame at 985,000 µs.
                boolean r = false;
                if (endOfStream) {

                    r = true;
                    result = 2;
                } else if (outputTimeUs >= timeUs || Math.abs(outputTimeUs - timeUs) < toleranceUs) {

                    r = true;
                    result = 3;
                }


                // The frame is released without rendering when exactly is set or at end of stream,
                // while the return code still reports 2 or 3.
                if (exactly || endOfStream)
                    r = false;
                codec.releaseOutputBuffer(outputIndex, r);

                // Returns after the first real buffer even when result is still 4 because that
                // frame lies before the target, so reaching the target can take repeated calls.
                return result;
            }
        }
        // Reached only after 100 try-again rounds, and result is always 4 here.
        return result;
    }

    public final void release() {
        if (codec != null) {
            // stop and release sit in separate try blocks, so a failed stop still lets release
            // run; codec becomes null only if release returns normally.
            try {
                codec.stop();
            } catch (Exception e) {

            }
            try {
                codec.release();
                codec = null;
            } catch (Exception e) {

            }
            System.gc();
        }

        if (extractor != null) {
            extractor.release();
            extractor = null;
        }

        // Cleared so that a later seek skips the flush until new output arrives.
        this.outputReady = false;
    }

    public final void seek(long timeUs) {
        if (extractor != null) {
            // SEEK_TO_PREVIOUS_SYNC lands on the sync sample at or before timeUs, so the frames
            // between it and the target have to be decoded again.
            extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

        }

        // Flushing drops the buffers the codec still holds so that old frames do not come out
        // after the seek; it is skipped if no output has been produced yet.
        if (codec != null && outputReady) {
            try {
                codec.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        endOfStream = false;
    }
}
