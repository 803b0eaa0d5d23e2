package app.video3;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import media.decode.DecodeCallbackThread;

/**
 * Decodes one track through MediaCodec and keeps the sync-frame window around the latest decoded
 * time.
 */
public final class VideoDecoder {

  public String sourcePath;
  public DecodeCallbackThread handlerThread;
  public ManagedSurfaceTexture managedTexture;
  public FrameListener listener;

  public MediaExtractor extractor;
  public Surface surface;
  public MediaCodec codec;
  public int videoWidth, videoHeight;
  public MediaCodec.BufferInfo bufferInfo;
  // timestamp of latest decoded packet
  public volatile long currentTimeUs = Long.MIN_VALUE;
  public long startTimeUs, endTimeUs;
  // timestamps of sync frames, ascending
  public final ArrayList syncTimesUs = new ArrayList();
  // window of sync frames [prev, next)
  public long prevSyncTimeUs, nextSyncTimeUs;
  // microseconds per frame, from the track's frame rate
  public long frameIntervalUs;
  // true once the codec has produced an output buffer
  public volatile boolean frameReady = false;
  public boolean endOfStream;
  public volatile boolean released;

  /**
   * Kind 0 routes frame-available events to this decoder's listener.
   */
  public final FrameAvailableDispatcher frameListener = new FrameAvailableDispatcher(this, 0);

  /**
   * Feeds the codec until one output buffer is released without rendering.
   * @return presentation time of that buffer, or -1 at end of stream
   */
  public final long advance() throws RuntimeException {
    boolean advanceAgain = true;

    // At most 100 rounds, each waiting about 1 ms for input and 1 ms per output poll. If no output
    // appears, currentTimeUs keeps its previous value.
    for (int i=0; advanceAgain && i<100; ++i) {

      int inputBufferId = codec.dequeueInputBuffer(1000 /* microsecond */);

      if (inputBufferId > -1) {
        ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferId);
        inputBuffer.clear();
        int inputBufferBytes = extractor.readSampleData(inputBuffer, 0);

        // A negative size means the extractor has no samples left, so an empty end-of-stream
        // buffer is queued.
        if (inputBufferBytes < 0) {
          codec.queueInputBuffer(inputBufferId, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        } else {
          long sampleTimeUs = extractor.getSampleTime();
          codec.queueInputBuffer(inputBufferId, 0, inputBufferBytes, sampleTimeUs, 0);
          extractor.advance();
        }
      }

      int outputBufferId;
      while (true) {
        outputBufferId = codec.dequeueOutputBuffer(bufferInfo, 1000 /* microsecond */);
        if (outputBufferId == MediaCodec.INFO_TRY_AGAIN_LATER) {
          advanceAgain = true; break;
        }
        else if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
          // Format changes and other negative status codes are skipped, and output is polled
          // again.
          continue;
        }
        else if (outputBufferId < 0) {
          continue;
        }
        frameReady = true;
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
          endOfStream = true;
          // End of stream reports endTimeUs, not the buffer's own time.
          currentTimeUs = endTimeUs;
        } else {
          endOfStream = false;
          currentTimeUs = bufferInfo.presentationTimeUs;
          updateSyncWindow();
        }
        // false drops the buffer without drawing it to the surface.
        codec.releaseOutputBuffer(outputBufferId, false);
        // reset flag and exit loop
        advanceAgain = false;
        break;
      }
    }

    // Returns -1 at end of stream. Otherwise it returns the latest time, which is unchanged if all
    // rounds found no output.
    if (endOfStream) return -1;
    return currentTimeUs;
  }

  /**
   * Decodes the next frame and renders it to the surface if its timestamp equals the target,
   * or if the target lies at or beyond the end of the track.
   * @return 3 if the frame was rendered, 2 at end of stream, 4 otherwise
   */
  public final int decodeUntil(long timestampUs) throws RuntimeException {
    // Stays 4 when no output buffer arrives within 100 rounds, or when the frame consumed doesn't
    // match.
    int result = 4;
    boolean advanceAgain = true;

    for (int i=0; advanceAgain && i<100; ++i) {

      int inputBufferId = codec.dequeueInputBuffer(1000 /* microsecond */);
      if (inputBufferId > -1) {
        ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferId);
        inputBuffer.clear();
        int inputBufferBytes = extractor.readSampleData(inputBuffer, 0);

        if (inputBufferBytes < 0) {
          codec.queueInputBuffer(inputBufferId, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        } else {
          long sampleTimeUs = extractor.getSampleTime();
          codec.queueInputBuffer(inputBufferId, 0, inputBufferBytes, sampleTimeUs, 0);
          extractor.advance();
        }
      }

      int outputBufferId;
      while (true) {
        outputBufferId = codec.dequeueOutputBuffer(bufferInfo, 1000 /* microsecond */);
        if (outputBufferId == MediaCodec.INFO_TRY_AGAIN_LATER) {
          advanceAgain = true; break;
        }
        else if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
          continue;
        }
        else if (outputBufferId < 0) {
          continue;
        }
        frameReady = true;
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
          endOfStream = true;
          currentTimeUs = endTimeUs;
        } else {
          endOfStream = false;
          currentTimeUs = bufferInfo.presentationTimeUs;
          updateSyncWindow();
        }
        // specified the rendering which will push buffer to surface
        boolean render = false;
        // Only one output buffer is consumed per call. A frame before the target is dropped with
        // result 4.
        if (endOfStream) {
          result = 2;
        } else
        // This timestamp happen to be precise
        if (currentTimeUs == timestampUs) {
          render = true;
          result = 3;
        } else
        // At end of track, never match timestamp exactly, finish seek manually
        if (timestampUs >= endTimeUs) {
          // For example, with endTimeUs 5,000,000 and target 5,000,000, a frame at 4,966,000 is
          // rendered.
          render = true;
          result = 3;
        }
        // true sends the buffer to the output surface, and false discards it.
        codec.releaseOutputBuffer(outputBufferId, render);
        advanceAgain = false;
        break;
      }
    }

    return result;
  }

  /**
   * Release all the codec, extractor, surfaces, textures.
   */
  public final void release() {
    released = false;
    frameReady = false;

    // The surface and handler thread are torn down only together with the texture.
    if (managedTexture != null) {
      managedTexture.release();
      managedTexture = null;
      surface.release();
      surface = null;

      // Pending messages are removed before the looper quits.
      if (handlerThread.handler != null) {
        handlerThread.handler.removeCallbacksAndMessages(null);
      }
      if (handlerThread.handler != null) {
        handlerThread.handler.getLooper().quitSafely();
      }
      handlerThread = null;
    }
    if (extractor != null) {
      extractor.release();
      extractor = null;
    }
    if (codec != null) {
      // stop and release are tried separately, so a failing stop still lets release run. If
      // release throws, codec stays non-null.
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
      System.gc();
    }

    listener = null;
  }

  /**
   * Seek to the sync frame at or before the given time and flush the codec if it has produced output.
   */
  public final void seekTo(long timeUs) {
    // The extractor lands on the sync frame at or before timeUs.
    if (extractor != null) extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
    // Flushes only after the codec has produced output. frameReady is false before any output and
    // after release.
    if (codec != null && frameReady) {
      try {
        codec.flush();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Cleared so the next advance doesn't report the end of stream reached before this seek.
    endOfStream = false;
  }

  // Updates [prevSyncTimeUs, nextSyncTimeUs) to the sync-frame interval containing currentTimeUs.
  public final void updateSyncWindow() {

    // At least two sync times are needed to form a window.
    if (syncTimesUs.size() <= 1) {
      return;
    } else
    if (currentTimeUs >= prevSyncTimeUs && currentTimeUs < nextSyncTimeUs) {
    } else {
      // at or past the end: last segment
      if (currentTimeUs >= endTimeUs) {
        // The last segment runs from the second-to-last sync time to endTimeUs.
        prevSyncTimeUs = (long)syncTimesUs.get(syncTimesUs.size() - 2);
        nextSyncTimeUs = endTimeUs;
      } else {
        // std latched binary search
        int left = 0, right = syncTimesUs.size(), mid = -1;
        // Example: sync times 0, 2,000,000 and 4,000,000 with current 3,000,000 end with left 1
        // and right 2, giving the window [2,000,000, 4,000,000).
        while (right - left > 1) {
          mid = (right + left) / 2;
          long midTs = (long) syncTimesUs.get(mid);
          if (currentTimeUs == midTs) {
            left = mid; right = mid + 1;
            break;
          } else if (currentTimeUs < midTs) {
            if ((long) syncTimesUs.get(mid - 1) <= currentTimeUs) {
              left = mid - 1; right = mid;
              break;
            } else {
              right = mid;
            }
          } else {
            if (currentTimeUs < (long) syncTimesUs.get(mid + 1)) {
              left = mid; right = mid + 1;
              break;
            } else {
              left = mid;
            }
          }
        }
        prevSyncTimeUs = (long)syncTimesUs.get(left);
        nextSyncTimeUs = (long)syncTimesUs.get(right);
      }
    }
  }

  public interface FrameListener {
  }
}
