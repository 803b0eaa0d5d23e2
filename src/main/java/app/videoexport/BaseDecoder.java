/*
 * Wraps a MediaExtractor and a MediaCodec around one track of a MediaMetadata source. The
 * constructor opens the source, selects the first audio or video track, loads key-frame timestamps
 * for video and reads size and duration. The caller then sets surface and calls configure, which
 * creates and starts the codec. decodeFrame pushes samples and pulls at most one decoded frame per
 * call, updating presentTimeUs, outputEos and the key-frame bracket prevSync/nextSync. seekTo
 * repositions the extractor and flushes the codec.
 */
package app.videoexport;

import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.Surface;

import java.io.FileDescriptor;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import app.device.DeviceModelChecker;
import gammamath.AppContext;
import media.MediaMetadata;
import media.MediaType;
import uri.ContentUriCheck;
import video.decode2.FrameAvailableDispatcher;

public final class BaseDecoder {

    public interface FrameListener {

    }

    public final FrameAvailableDispatcher releaseTask = new FrameAvailableDispatcher(this, 3);
    public MediaMetadata source;
    public MediaExtractor extractor;
    public MediaCodec decoder;
    public MediaFormat format;
    public MediaCodec.BufferInfo bufferInfo;
    /**
     * Set when the codec emits its end-of-stream buffer; cleared by a normal frame or by seekTo.
     */
    public boolean outputEos;
    public volatile boolean released;
    /** Set once configure has started the codec; release clears it. */
    public volatile boolean configured;

    public long presentTimeUs;
    /**
     * Becomes true with the first real frame; seekTo flushes the codec only after that.
     */
    public volatile boolean hasDecoded;
    /**
     * Must be assigned before configure, which gives it to the codec as the output target.
     */
    public Surface surface;
    public SurfaceTexture surfaceTexture;
    public FrameListener listener;
    public int width, height;
    public int trackIndex;
    // 视频的时长
    public final long durationUs;

    // 关键帧时间戳数组
    public ArrayList syncFrames = new ArrayList<>();
    // 最接近 presentTimeUs 的前关键帧时间戳
    public long prevSync;
    // 最接近 presentTimeUs 的后关键帧时间戳
    public long nextSync;

    public BaseDecoder(MediaMetadata source) throws Exception {
        this.source = source;

        MediaType mediaType = source.mediaType;

        //设置资源
        extractor = new MediaExtractor();
        // fileFrom 0 reads a content URI or a plain path, 1 reads a bundled asset, and any other
        // value throws.
        if (source.fileFrom == 0) {
            if (ContentUriCheck.isContentUri(source.filePath)) {
                Uri uri = Uri.parse(source.filePath);
                ParcelFileDescriptor videoFDesc = AppContext.context.getContentResolver().openFileDescriptor(uri, "r");
                if (videoFDesc != null) {
                    FileDescriptor fileDescriptor = videoFDesc.getFileDescriptor();
                    extractor.setDataSource(fileDescriptor);
                    videoFDesc.close();
                } else {
                    throw new RuntimeException("???");
                }
            } else {
                extractor.setDataSource(source.filePath);
            }
        } else if (source.fileFrom == 1) {
            AssetFileDescriptor fileDescriptor = AssetLoader.instance.openFd(source.filePath);
            extractor.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
        } else {
            throw new RuntimeException("unsupported.");
        }
        //获取音频/Video 通道
        trackIndex = -1;
        // Takes the first track whose MIME starts with the prefix, e.g. a video source with tracks
        // audio/mp4a-latm and video/avc selects index 1.
        String prefix = mediaType == MediaType.AUDIO ? "audio" : "video";
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            if (format.getString(MediaFormat.KEY_MIME).startsWith(prefix)) {
                trackIndex = i;
                break;
            }
        }
        if (trackIndex < 0) {
            throw new Exception("No track found for " + (source.mediaType == MediaType.AUDIO ? "audio" : "video"));
        }

        extractor.selectTrack(trackIndex);
        format = extractor.getTrackFormat(trackIndex);

        // A video source needs at least two key-frame timestamps here, since the first two seed
        // prevSync and nextSync.
        if (source.mediaType == MediaType.VIDEO && syncFrames.isEmpty()) {
            syncFrames.addAll(KeyFrameCache.INSTANCE.getKeyFrames(this.source));
            prevSync = (long) syncFrames.get(0);
            nextSync = (long) syncFrames.get(1);
        }

        if (format.containsKey(MediaFormat.KEY_WIDTH)) {
            width = format.getInteger(MediaFormat.KEY_WIDTH);
        }
        if (format.containsKey(MediaFormat.KEY_HEIGHT)) {
            height = format.getInteger(MediaFormat.KEY_HEIGHT);
        }

        // 配置MediaFormat
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, width * height);

        bufferInfo = new MediaCodec.BufferInfo();

        released = false;

        // Prefers the track's own duration and falls back to the metadata value.
        if (format.containsKey(MediaFormat.KEY_DURATION)) {
            durationUs = format.getLong(MediaFormat.KEY_DURATION);
        } else {
            durationUs = source.durationUs;
        }
    }

    /**
     * Returns false before configure. Each of up to 100 rounds queues at most one input sample
     * after waiting 1000 us for a buffer, then drains output with a 3000 us wait. A timeout starts
     * the next round, buffer or format changes are passed over, and any other negative status
     * throws. End of stream ends the call with false and presentTimeUs set to durationUs, while a
     * real frame ends it with true.
     */
    public boolean decodeFrame() {
        if (decoder == null) {
            return false;
        }

        boolean result = false;
        int tryCount = 100;

        outer:
        while (tryCount-- > 0) {

            int index = decoder.dequeueInputBuffer(1000);

            if (index > -1) {
                ByteBuffer inputBuffer = decoder.getInputBuffers()[index];
                //读取数据
                int chunkSize = extractor.readSampleData(inputBuffer, 0);
                // With no samples left, an empty buffer flagged end-of-stream lets the codec emit
                // its remaining frames and then its own end-of-stream.
                if (chunkSize < 0) {
                    decoder.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    int trackIndex = extractor.getSampleTrackIndex();
                    if (trackIndex != this.trackIndex) {
                        trackIndex = extractor.getSampleTrackIndex();
                    }
                    long pt = extractor.getSampleTime();
                    decoder.queueInputBuffer(index, 0, chunkSize, pt, 0);
                    extractor.advance();
                }
            }
            //读取解码后的数据

            /**
             *   MediaCodec.INFO_TRY_AGAIN_LATER：超时
             *   MediaCodec.INFO_OUTPUT_FORMAT_CHANGED 输出格式已经改变
             *   MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED 输出buffer已经改变
             */
            while (true) {
                int status = decoder.dequeueOutputBuffer(bufferInfo, 3000);

                if (status == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    break;
                } else if (status == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {

                } else if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {

                } else if (status < 0) {
                    throw new RuntimeException("unexpected result from dequeueOutputBuffer: " + status);
                } else { // status >= 0

                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        presentTimeUs = durationUs;

                        outputEos = true;

                        decoder.releaseOutputBuffer(status, false);

                        break outer;
                    } else {
                        // 解码了有效的video帧数据
                        hasDecoded = true;
                    }

                    this.presentTimeUs = bufferInfo.presentationTimeUs;
                    outputEos = false;

                    // The bracket is searched again only once the frame time leaves [prevSync,
                    // nextSync).
                    if (!syncFrames.isEmpty() && (this.presentTimeUs < prevSync || this.presentTimeUs >= nextSync)) {
                        int size = syncFrames.size();
                        if (this.presentTimeUs < durationUs) {
                            // Binary search for adjacent keys with syncFrames[left] <= time <
                            // syncFrames[right]. E.g. with keys 0, 1000000, 2000000, 3000000 and
                            // time 2500000, mid 2 holds 2000000 and key 3 is 3000000, so left is 2
                            // and right 3, giving prevSync 2000000 and nextSync 3000000. An exact
                            // hit on a key makes that key prevSync.
                            int left = 0;
                            int right = size;
                            while (right - left > 1) {
                                int mid = (right + left) / 2;
                                long midValue = (long) syncFrames.get(mid);
                                if (this.presentTimeUs == midValue) {
                                    left = mid;
                                    right = mid + 1;
                                    break;
                                }

                                if (this.presentTimeUs < midValue) {
                                    if ((long) syncFrames.get(mid - 1) <= this.presentTimeUs) {
                                        left = mid - 1;
                                        right = mid;
                                        break;
                                    } else {
                                        right = mid;
                                    }
                                } else { // this.presentTimeUs > midValue
                                    if (this.presentTimeUs < (long) syncFrames.get(mid + 1)) {
                                        left = mid;
                                        right = mid + 1;
                                        break;
                                    } else {
                                        left = mid;
                                    }
                                }
                            }

                            prevSync = (long) syncFrames.get(left);
                            nextSync = (long) syncFrames.get(right);
                        } else {
                            // At or past the duration the bracket runs from the second-to-last key
                            // frame to durationUs.
                            prevSync = (long) syncFrames.get(size - 2);
                            nextSync = durationUs;
                        }
                    }

                    boolean doRender = false;
                    // listener must be a DecoderEventListener. waitingForFrame is set under the
                    // renderer's bufferLock before the buffer is released with render true, which
                    // sends the frame to surface.
                    if (listener != null) {
                        ByteBuffer outputBuffer = decoder.getOutputBuffers()[status];
                        DecoderEventListener syncListener = (DecoderEventListener) listener;
                        synchronized (syncListener.renderer.bufferLock) {
                            syncListener.renderer.waitingForFrame = true;
                            doRender = true;
                        }
                    }

                    // A frame counts as decoded whether or not it was sent to the surface.
                    result = true;

                    //记得释放输出queue
                    decoder.releaseOutputBuffer(status, doRender);

                    break outer;
                }
            }
        }

        return result;
    }

    //调整解码起始时间
    public final void seekTo(long ms) {
        // Does nothing before configure. The target is clamped to durationUs and handed to
        // MediaExtractor.seekTo, which takes microseconds and lands on the previous key frame.
        if (decoder != null && extractor != null) {
            ms = ms > durationUs ? durationUs : ms;
            extractor.seekTo(ms, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            try {
                if (hasDecoded) {
                    decoder.flush();
                }
            } catch (Exception e) {
                Log.e("BaseDecoder", "seekTo: ", e);
            }

            try {
                // presentTimeUs takes the time of the key frame actually reached, which can be
                // earlier than the request; if reading it throws, the clamped request is used.
                this.presentTimeUs = extractor.getSampleTime();
            } catch (Exception e) {
                Log.e("BaseDecoder", "seekTo: ", e);
                this.presentTimeUs = ms;
            }

            outputEos = false;
        }
    }

    /**
     * Creates a decoder for the track's MIME type and configures it with surface. On devices
     * DeviceModelChecker does not support, it tries sizes upward from min(160, shorter side) in
     * steps of 16 while below 2000. Each try keeps the aspect ratio, rounds the longer side up to
     * a multiple of 16 and resets the codec on failure. E.g. 1920x1080 first tries 160 high and
     * 1920/1080*160 = 284 wide, rounded to 288, then 176 high and 320 wide. Throws if no attempt
     * starts, and sets configured only on success.
     */
    public final void configure() throws Exception {
        boolean result = false;
        String videoMime = format.getString(MediaFormat.KEY_MIME);
        decoder = MediaCodec.createDecoderByType(videoMime);
        if (!DeviceModelChecker.isSupported()) {
            int minSize = Math.min(width, height);

            int targetSize = 160;
            if (targetSize > minSize) {
                targetSize = minSize;
            }
            boolean isVertical = height > width;
            int i = targetSize;
            while (i < 2000) {
                if (isVertical) {
                    int w = i;
                    int h = (int) ((float) height / width * i);
                    if (h % 16 != 0) {
                        h = (h / 16 + 1) * 16;
                    }
                    format.setInteger(MediaFormat.KEY_WIDTH, w);
                    format.setInteger(MediaFormat.KEY_HEIGHT, h);
                } else {
                    int w = (int) ((float) width / height * i);
                    int h = i;
                    if (w % 16 != 0) {
                        w = (w / 16 + 1) * 16;
                    }
                    format.setInteger(MediaFormat.KEY_WIDTH, w);
                    format.setInteger(MediaFormat.KEY_HEIGHT, h);
                }
                try {
                    decoder.configure(format, surface, null, 0);
                    decoder.start();
                    result = true;
                    break;
                } catch (Exception e) {
                    decoder.reset();
                    i += 16;
                }
            }
        } else {
            try {
                decoder.configure(format, surface, null, 0);
                decoder.start();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!result) {
            throw new RuntimeException("解码器初始化失败!!!");
        }
        configured = true;

        try {
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "BaseDecoder{" +
                "decoder=" + decoder +
                ", outputEOS=" + outputEos +
                ", released=" + released +
                '}';
    }
}
