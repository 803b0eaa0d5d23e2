/*
 * Holds fixed video export settings and turns a resolution choice and an aspect ratio into a frame
 * size and bitrate for them. The constructor validates the values and fills in defaults: a fixed
 * audio bitrate, muted off and empty output suffix and format. ExportConfigHelper first sizes the
 * frame (a tier, then a cap on the long side, then alignment to the first AVC encoder's width and
 * height steps), then computes the bitrate from that final size. Factory and its subclasses add
 * more names that forward to the same static helpers.
 */
package com.prilaren.vavcomposition.export;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;

import gammamath.Strings;

import numeric.FloatComparator;
import numeric.Fraction;

import media.MediaMetadata;

/**
 * Export settings that cannot change after construction. Invalid values throw
 * IllegalArgumentException.
 */
public final class ExportConfig {

    /**
     * Must pass Strings.pathExists, which the constructor checks after all numeric checks.
     */
    public final String destPath;

    /**
     * Must be greater than zero.
     */
    public final long durationUs;
    public final int width;
    public final int height;
    public final float frameRate;
    public final int bitRate;
    /**
     * Not validated, so zero or negative values reach the config unchanged.
     */
    public final float iFrameInterval;
    public final boolean hasAudio;
    /**
     * Every constructor call sets this to false.
     */
    public final boolean muted;

    /**
     * Every constructor call sets this and outputFormat to an empty string.
     */
    public final String outputSuffix;

    public final String outputFormat;

    public final int audioBitRate;


    /**
     * Checks run in a fixed order (duration, size, frame rate, bitrate, evenness, path), so the
     * first failing check decides which message is thrown.
     */
    public ExportConfig(String destPath, long durationUs,
                        int width, int height, float frameRate, int bitRate,
                        float iFrameInterval, boolean hasAudio) {

        if (durationUs <= 0) {
            throw new IllegalArgumentException("ExportConfig() called with: durationUs = [" + durationUs + "]");
        }
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("ExportConfig() called with: width = [" + width + "], height = [" + height + "]");
        }
        if (frameRate <= 0) {
            throw new IllegalArgumentException("ExportConfig() called with: frameRate = [" + frameRate + "]");
        }
        if (bitRate <= 0) {
            throw new IllegalArgumentException("ExportConfig() called with: bitRate = [" + bitRate + "]");
        }
        // Width and height must be even. createCustomConfig rounds odd values down to satisfy
        // this.
        if (width % 2 != 0 || height % 2 != 0) {
            throw new IllegalArgumentException("ExportConfig() called with: width = [" + width + "], height = [" + height + "]");
        }
        // The config is rejected when Strings.pathExists reports that destPath does not exist.
        if (!Strings.pathExists(destPath)) {
            throw new IllegalArgumentException("destPath->" + destPath + " not exists.");
        }

        this.destPath = destPath;
        this.muted = false;
        this.outputSuffix = "";
        this.outputFormat = "";

        this.durationUs = durationUs;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.bitRate = bitRate;
        this.iFrameInterval = iFrameInterval;
        this.hasAudio = hasAudio;

        // Audio is always encoded at 192000 bits per second, whatever the video settings.
        this.audioBitRate = 192_000;
    }

    /**
     * Leaves out muted, outputSuffix and outputFormat, and labels video and audio fields with v
     * and a prefixes.
     */
    @Override
    public String toString() {
        return "ExportConfig{" +
                "destPath='" + destPath + '\'' +
                ", durationUs=" + durationUs +
                ", vWidth=" + width +
                ", vHeight=" + height +
                ", vFrameRate=" + frameRate +
                ", vBitRate=" + bitRate +
                ", vIFrameInterval=" + iFrameInterval +
                ", hasAudio=" + hasAudio +
                ", aBitRate=" + audioBitRate +
                '}';
    }

    /**
     * Static helpers that map a selection from 1 to 18 onto six tiers of three. The tier sets the
     * size, and the position within the tier sets the bitrate.
     */
    public static class ExportConfigHelper {

        /**
         * A ratio of at least 1 (width / height) is laid out with height as the short side.
         */
        public static final Fraction ratioLimit = new Fraction(1, 1);

        /**
         * calculate actual w+h from to exportRes & ratio
         */
        public static int[] calcExportSize(final int selectRes, float ratio) {
            // Index 0 holds the width and index 1 the height.
            final int[] wh = new int[2];

            // A selection outside 1 to 18 leaves this at 0, so the size stays 0x0; createConfig
            // then fails in calcBitRate before the constructor runs.
            int trySize = 0;

            switch (selectRes) {
                case 1, 2, 3 -> trySize = 360;
                case 4, 5, 6 -> trySize = 480;
                case 7, 8, 9 -> trySize = 720;
                case 10, 11, 12 -> trySize = 1080;
                case 13, 14, 15 -> trySize = 1440;
                case 16, 17, 18 -> trySize = 2160;
            }

            // Landscape or square keeps the tier as the height. At 720 with ratio 1.778, the
            // height is 720 and the width is round(1280.2) = 1280. Portrait ratio 0.5625 gives
            // width 720 and height 1280.
            if (FloatComparator.instance.greaterOrEqual(ratio, ratioLimit.floatValue())) {
                wh[1] = trySize;
                wh[0] = Math.round(wh[1] * ratio);
            } else {
                wh[0] = trySize;
                wh[1] = Math.round(wh[0] / ratio);
            }

            // Caps the long side for each tier, since an extreme ratio can stretch the computed
            // side past the usual frame.
            int limit = 0;
            switch (selectRes) {
                case 1, 2, 3 -> limit = 640;
                case 4, 5, 6 -> limit = 720;
                case 7, 8, 9 -> limit = 1280;
                case 10, 11, 12 -> limit = 1920;
                case 13, 14, 15 -> limit = 2560;
                case 16, 17, 18 -> limit = 3840;
            }

            // wh can be any value caused by ratio
            if (wh[0] > limit || wh[1] > limit) {
                if (FloatComparator.instance.greaterOrEqual(ratio, ratioLimit.floatValue())) {
                    wh[0] = limit;
                    wh[1] = Math.round(wh[0] / ratio);
                } else {
                    wh[1] = limit;
                    wh[0] = Math.round(wh[1] * ratio);
                }
            }

            // Set by the first AVC encoder that reports capabilities; it ends both loops, so later
            // encoders are never consulted.
            boolean queryCapabilities = false;

            // query supported video w+h
            int numCodecs = MediaCodecList.getCodecCount();
            for (int i = 0; i < numCodecs && !queryCapabilities; i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

                // Decoders are skipped because only encoder alignment matters for output.
                if (!codecInfo.isEncoder()) {
                    continue;
                }

                String[] types = codecInfo.getSupportedTypes();
                for (String type : types) {
                    if (!MediaFormat.MIMETYPE_VIDEO_AVC.equals(type)) {
                        continue;
                    }

                    MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
                    if (capabilities != null) {
                        MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
                        int wAlignment = videoCapabilities.getWidthAlignment();
                        int hAlignment = videoCapabilities.getHeightAlignment();
                        // Both sides are rounded down to the first AVC encoder's alignment. With
                        // an alignment of 16, 1080 becomes 1072.
                        wh[0] = (int) (wh[0] * 1.f / wAlignment) * wAlignment;
                        wh[1] = (int) (wh[1] * 1.f / hAlignment) * hAlignment;
                        queryCapabilities = true;
                        // Leaves the type loop; the flag then stops the codec loop.
                        break;
                    }
                }
            }

            if (!queryCapabilities) {
                Log.e("ExportConfig", "calcExportSize: no capability info found???");
                // Without capability info, both sides round to the nearest multiple of 8. This can
                // exceed the limit, for example 1918 becomes 1920.
                wh[0] = Math.round(wh[0] / 8.f) * 8;
                wh[1] = Math.round(wh[1] / 8.f) * 8;
            }

            return wh;
        }

        /**
         * The position within a tier picks 0.25, 0.38 or 0.5 bits per pixel per frame. For
         * example, 1280x720 at 30 fps with 0.25 gives 6912000.
         */
        public static int calcBitRate(int selectResolution, float frameRate, int width, int height) {
            // Positions 1, 2 and 3 within each tier map to the three coefficients, whatever the
            // tier.
            float coff;
            switch (selectResolution) {
                case 1, 4, 7, 10, 13, 16 -> coff = 0.25f;
                case 2, 5, 8, 11, 14, 17 -> coff = 0.38f;
                case 3, 6, 9, 12, 15, 18 -> coff = 0.5f;
                default -> throw new RuntimeException("Unknown???");
            }
            // The cast truncates. 1920x1080 at 30 fps with 0.38 gives about 23639040, and the
            // largest tier at 60 fps with 0.5 still fits in an int.
            return (int) (coff * width * height * frameRate);
        }

        /**
         * The bitrate is computed from the final aligned size, not from the tier size.
         */
        public static ExportConfig createConfig(int selectResolution, float ratio, String destPath,
                                                long durationUs, float frameRate, boolean hasAudio) {

            final int[] wh = calcExportSize(selectResolution, ratio);
            final int bitRate = calcBitRate(selectResolution, frameRate, wh[0], wh[1]);

            // Presets always use a key-frame interval of 10.
            return new ExportConfig(destPath, durationUs, wh[0], wh[1], frameRate, bitRate, 10f, hasAudio);
        }

        /**
         * Uses the size as given, with no cap and no encoder alignment, only trimmed to even.
         */
        public static ExportConfig createCustomConfig(
                int width, int height, String destPath, long durationUs,
                float frameRate, float iFrameInterval, boolean hasAudio) {
            // Odd sizes lose one pixel so that the constructor's even-size check passes.
            if (width % 2 != 0) {
                width -= 1;
            }
            if (height % 2 != 0) {
                height -= 1;
            }
            // Custom exports always use the middle 0.38 bitrate coefficient.
            final int bitRate = (int) (width * 0.38f * height * frameRate);
            return new ExportConfig(destPath, durationUs, width, height, frameRate, bitRate, iFrameInterval, hasAudio);
        }
    }

    /**
     * The same helpers under the names that callers use for them.
     */
    public static class Factory extends ExportConfigHelper {

        /**
         * Same result as createConfig.
         */
        public static ExportConfig create(int selectResolution, float ratio, String destPath,
                                          long durationUs, float frameRate, boolean hasAudio) {
            return createConfig(selectResolution, ratio, destPath, durationUs, frameRate, hasAudio);
        }

        /**
         * A config at the given size, with coff bits per pixel per frame.
         */
        public static ExportConfig create(float coff, int width, int height, String destPath,
                                          long durationUs, float frameRate, boolean hasAudio) {
            // Subtracting the remainder trims odd positive sizes by one, so 1281 becomes 1280.
            width -= width % 2;
            height -= height % 2;
            // coff is not checked here. A coff of 0 gives a bitrate of 0, which the constructor
            // rejects.
            return new ExportConfig(destPath, durationUs, width, height, frameRate,
                    (int) (coff * width * height * frameRate), 10f, hasAudio);
        }

        /**
         * Alias of createConfig, as is createByResolution.
         */
        public static ExportConfig createDefault(int selectResolution, float ratio, String destPath,
                                                 long durationUs, float frameRate, boolean hasAudio) {
            return createConfig(selectResolution, ratio, destPath, durationUs, frameRate, hasAudio);
        }

        public static ExportConfig createByResolution(int selectResolution, float ratio, String destPath,
                                                      long durationUs, float frameRate, boolean hasAudio) {
            return createConfig(selectResolution, ratio, destPath, durationUs, frameRate, hasAudio);
        }

        /**
         * Delegates to the coefficient overload of create, so it uses the fixed key-frame interval
         * of 10.
         */
        public static ExportConfig createBySize(float coff, int width, int height, String destPath,
                                                long durationUs, float frameRate, boolean hasAudio) {
            return create(coff, width, height, destPath, durationUs, frameRate, hasAudio);
        }

        /**
         * The clip at its own display size and frame rate.
         */
        public static ExportConfig createForClip(String destPath, MediaMetadata clip) {
            // The frame rate is narrowed from the clip's value to float. The key-frame interval is
            // fixed at 10, and odd display sizes lose one pixel in createCustomConfig.
            return createCustomConfig(clip.getDisplayWidth(), clip.getDisplayHeight(), destPath,
                    clip.durationUs, (float) clip.frameRate, 10f, clip.hasAudio);
        }

        public static ExportConfig createForReverse(int selectResolution, String destPath, MediaMetadata clip) {
            // Keeps the clip's display aspect ratio but takes the size and bitrate from the chosen
            // preset tier, with the clip's duration and frame rate.
            return createConfig(selectResolution, (float) clip.getDisplayAspectRatio(), destPath,
                    clip.durationUs, (float) clip.frameRate, clip.hasAudio);
        }

        /**
         * This and the next four methods return calcExportSize's array unchanged.
         */
        public static int[] computeSize(int selectRes, float ratio) {
            return calcExportSize(selectRes, ratio);
        }

        public static int[] calcSize(int selectRes, float ratio) {
            return calcExportSize(selectRes, ratio);
        }

        public static int[] computeResolution(int selectRes, float ratio) {
            return calcExportSize(selectRes, ratio);
        }

        public static int[] computeOutputSize(int selectRes, float ratio) {
            return calcExportSize(selectRes, ratio);
        }

        public static int[] calcOutputSize(int selectRes, float ratio) {
            return calcExportSize(selectRes, ratio);
        }

        /**
         * calcBitrate and estimateBitrate both forward to calcBitRate, including its exception for
         * unknown selections.
         */
        public static int calcBitrate(int selectResolution, float frameRate, int width, int height) {
            return calcBitRate(selectResolution, frameRate, width, height);
        }

        public static int estimateBitrate(int selectResolution, float frameRate, int width, int height) {
            return calcBitRate(selectResolution, frameRate, width, height);
        }
    }

    /**
     * Factory declares only static methods, so calls made through this instance reach the same
     * statics.
     */
    public static final Factory factory = new Factory();

    /**
     * This and the next four empty subclasses inherit every static helper and add nothing.
     */
    public static class Builder extends Factory {
    }

    public static class Util extends Factory {
    }

    public static class Calculator extends Factory {
    }

    public static class SizeCalculator extends Factory {
    }

    public static class ExportSizeHelper extends Factory {
    }

    /**
     * Adds resolveSize as another name for calcExportSize.
     */
    public static class SizeEstimator extends Factory {
        public static int[] resolveSize(int selectRes, float ratio) {
            return calcExportSize(selectRes, ratio);
        }
    }

    /**
     * Adds getSize and getBitrate, which forward to calcExportSize and calcBitRate.
     */
    public static class Presets extends Factory {
        public static int[] getSize(int selectRes, float ratio) {
            return calcExportSize(selectRes, ratio);
        }

        public static int getBitrate(int selectResolution, float frameRate, int width, int height) {
            return calcBitRate(selectResolution, frameRate, width, height);
        }
    }
}
