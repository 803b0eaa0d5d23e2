/*
 * Sets up a video/avc (H.264) encoder that takes frames through an input Surface, shrinking the
 * requested size until the codec accepts a configuration. After starting the codec it calls
 * startEncodeThread and records the final size in a static map keyed by the codec's hash. release
 * removes that entry before freeing the codec and the surface.
 */
package com.weltetec.garlator.activity.camera;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;

import media.TrackType;

public final class VideoEncoder extends BaseEncoder {
    /**
     * Shared by all instances; maps codec hashCode to its configured "WxH" size.
     */
    public static SparseArray<String> sizes = new SparseArray<>();
    public static String mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Bits per pixel per frame; 1920x1080 at 24 fps gives 24,883,200 bps.
     */
    public static float bitrateFactor = 0.5f;

    public Surface inputSurface;

    public VideoEncoder(EncoderCallback encoderCallback, int width, int height) throws Exception {
        super(encoderCallback, TrackType.VIDEO);
        // Rounds down to even, e.g. 1081 becomes 1080.
        this.width = width - width % 2;
        this.height = height - height % 2;
        try {
            codec = MediaCodec.createEncoderByType(mimeType);
        } catch (Exception e) {
            throw new Exception("");
        }
        // Retry configuration with progressively smaller sizes until the codec accepts one
        int i = 10;
        // Up to 10 tries, alternating scale 3/4 (even counter) and 8/9 (odd); 1920x1080 failing
        // first becomes 1440x810.
        while (i > 0) {
            try {
                configure();
                break;
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("44444", "VideoEncoder: " + ex.getMessage());
                if (i % 2 == 0) {
                    width = 3 * width / 4;
                    height = 3 * height / 4;
                } else {
                    width = 8 * width / 9;
                    height = 8 * height / 9;
                }
                this.width = width - width % 2;
                this.height = height - height % 2;
            }
            i--;
        }
        // break skips the decrement, so i reaches 0 only when all 10 configure calls threw.
        if (i <= 0) {
            throw new Exception("");
        }
        // Must follow configure and precede start for Surface input.
        inputSurface = codec.createInputSurface();
        try {
            codec.start();
        } catch (Exception ex) {
            throw new Exception("start 编码器 失败");
        }
        startEncodeThread();
        // Entry exists only for encoders that started successfully.
        sizes.put(codec.hashCode(), this.width + "x" + this.height);
    }

    @Override
    public final void release() {
        if (codec != null) {
            // Removed while codec is still set, since the key is its hash.
            sizes.remove(codec.hashCode());
        }
        if (codec != null) {
            try {
                codec.release();
                codec = null;
            } catch (Exception e) {
            }
        }

        bufferInfo = null;

        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
    }

    public final void configure() {
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(mimeType, width, height);
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // 6,000,000 bps floor: 640x480 at 24 fps yields 3,686,400, so the floor applies.
        int bitrate = Math.max(6_000_000, (int) (bitrateFactor * frameRate * width * height));
        String bpsText = String.format("bitrate=%5.2f[Mbps]", bitrate / 1024f / 1024);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // one key frame per second
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec.configure(mediaFormat, null, null,
                MediaCodec.CONFIGURE_FLAG_ENCODE);
    }

    public int frameRate = 24;
    public int width, height;
}
