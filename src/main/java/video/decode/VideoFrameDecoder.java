/*
 * Decodes video frames from a MediaExtractor and MediaCodec pair onto the Surface passed to open.
 * open builds the session and decodes the first frame. seekTo moves the extractor back to a sync
 * sample and flushes the codec, after which decodeUntil advances to the requested time. close
 * releases both objects and clears frameAvailable, which seekTo checks before flushing.
 */
package video.decode;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

import codec.DecoderException;
import codec.MediaExtractorHelper;
import mediainfo.MediaTrackInfo;

public final class VideoFrameDecoder {

	public MediaExtractor extractor;
	public MediaCodec codec;
	public MediaTrackInfo session;
	public MediaCodec.BufferInfo bufferInfo;

	// 输出参数
	public volatile boolean frameAvailable = false; // 标志位，表示是否已经完成解码
	/**
	 * After end of stream this holds the session duration instead of a buffer timestamp.
	 */
	public volatile long presentationTime = Long.MIN_VALUE;

	public boolean endOfStream;

	@CheckResult
	public int decodeUntil(long expectedTimeUs) {
		int step = 4;
		long startTimeMs = System.currentTimeMillis();
		boolean waiting = true;
		for (int k = 0; waiting && k < 100; k++) {
			int inputIndex = codec.dequeueInputBuffer(1000);
			if (inputIndex > -1) {
				ByteBuffer inputBuf = codec.getInputBuffer(inputIndex);
				inputBuf.clear();
				int sampleSize = extractor.readSampleData(inputBuf, 0);
				if (sampleSize < 0) {
					codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
				} else {
					long presentationTimeUs = extractor.getSampleTime();
					codec.queueInputBuffer(inputIndex, 0, sampleSize, presentationTimeUs, 0);
					extractor.advance();
				}
			}

			boolean done = false;
			for (int n; !done; ) {
				n = codec.dequeueOutputBuffer(bufferInfo, 1000);
				if (n == MediaCodec.INFO_TRY_AGAIN_LATER) {
					waiting = true;
					done = true;
				} else if (n == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					// 继续取输出
				} else if (n == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					MediaFormat outputFormat = codec.getOutputFormat();
					outputFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
				} else if (n < 0) {
					// 其他状态继续取输出
				} else {
					frameAvailable = true;
					endOfStream = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
					presentationTime = endOfStream ? session.durationUs : bufferInfo.presentationTimeUs;
					boolean hasFrame2;
					if (endOfStream) {
						hasFrame2 = true;
						step = 2;
					} else if (presentationTime <= expectedTimeUs && Math.abs(presentationTime - expectedTimeUs) >= session.seekToleranceUs) {
						hasFrame2 = false;
					} else {
						hasFrame2 = true;
						step = 3;
					}
					// End-of-stream buffers are released without rendering even though the branch
					// above marked them.
					if (endOfStream) {
						hasFrame2 = false;
					}
					Log.e("ttt:", "decode " + presentationTime + "  " + hasFrame2);
					codec.releaseOutputBuffer(n, hasFrame2);
					waiting = false;
					done = true;
				}
			}
		}

		return step;
	}


	/**
	 * @return 是否打开成功
	 */
	@CheckResult
	public boolean open(@NonNull String uri, Surface surface) {
		extractor = new MediaExtractor();
		try {
			session = MediaExtractorHelper.create(extractor, uri, surface);
			this.codec = session.codec;
			this.bufferInfo = session.bufferInfo;

			// 先解码第一帧
			decodeUntil(0);
			return true;
		} catch (DecoderException e) {
			e.printStackTrace();
		}
		close();
		return false;
	}

	public void close() {
		if (codec != null) {
			// stop and release are in separate try blocks so that release is still attempted when
			// stop throws.
			try {
				codec.stop();
			} catch (Exception ignored) {
			}
			try {
				codec.release();
				codec = null;
			} catch (Exception ignored) {
			}
			System.gc();
		}
		if (extractor != null) {
			extractor.release();
			extractor = null;
		}
		frameAvailable = false;
	}

	public void seekTo(long timeUs) {
		if (extractor != null) {
			// SEEK_TO_PREVIOUS_SYNC can land before timeUs, which is why decodeUntil is needed
			// afterwards to reach the target frame.
			extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
		}
		if (codec != null && frameAvailable) {
			try {
				codec.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		endOfStream = false;
	}
}
