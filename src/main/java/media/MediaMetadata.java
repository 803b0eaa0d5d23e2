/*
 * Probes an image, video or audio source, given as a file path or a content URI, and keeps what it
 * finds in public fields. The constructor chooses the probe by media type. For video it runs three
 * probes in a row over the same fields, each one filling or refining what the earlier ones left.
 * Any Exception raised while probing is caught and stored in exception instead of being thrown, so
 * callers check isValid afterwards. The display getters swap width and height for quarter-turn
 * rotations, and equality depends only on filePath and fileFrom.
 */
package media;

import gammamath.AppContext;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import files.FileUtil;
import image.BitmapLoader;
import uri.ContentUriCheck;

import com.prilaren.vavcomposition.videoextractor.VideoExtractor;

import java.util.Objects;

public final class MediaMetadata {

    /**
     * Set when probing fails; null means the constructor finished without catching an exception.
     */
    @Keep

    public Exception exception;

    public MediaType mediaType;
    public String filePath;

    /**
     * Source kind; video probing proceeds only for 0 or 1, and both create factories pass 0.
     */
    public int fileFrom;
    public String absPath;

    public long durationUs;
    public long bitrate;
    public String fileExtension;

    public String videoCodec;
    public long videoBitrate;
    public double frameRate;
    /**
     * Microseconds between frames, derived from frameRate at the end of the constructor; it is
     * Long.MAX_VALUE when frameRate is 0.
     */
    public long frameIntervalUs;
    public int width, height;
    public float aspect, rotDegree;
    /**
     * Stays -1 unless the MediaExtractor probe finds a color format in the video track.
     */
    public int pixelFormat = -1;
    public String mediaFormat;

    public boolean hasAudio;
    public String audioCodec;
    public long audioBitrate;
    public long sampleRate;
    public int channelCount;

    public MediaMetadata() {
    }

    /**
     * The identity fields are assigned before probing, so equals, hashCode and toString still work
     * when a probe fails.
     */
    public MediaMetadata(MediaType mediaType, String filePath, String absPath, int fileFrom) {
        this.mediaType = mediaType;
        this.filePath = filePath;
        this.absPath = absPath;
        this.fileFrom = fileFrom;
        try {
            switch (mediaType) {
                case STATIC_IMAGE: {
                    int[] iwh = BitmapLoader.getImageSize(filePath, fileFrom);
                    width = iwh[0];
                    height = iwh[1];
                    aspect = width * 1.0f / height;
                    rotDegree = (float) BitmapLoader.getImageRotation(filePath);
                    // An image gets a duration of Integer.MAX_VALUE microseconds, about 2147
                    // seconds, and a frame rate of one frame over that span, about 0.000466 fps.
                    // The interval computed below therefore comes out near 2_147_483_647 us.
                    durationUs = Integer.MAX_VALUE;
                    frameRate = 1. / (Integer.MAX_VALUE * 1. / 1_000_000);
                    break;
                }
                case GIF:
                    break;
                case VIDEO: {
                    if (fileFrom == 0 || fileFrom == 1) {
                        try {
                            // Order matters. VideoExtractor sets size, rotation, duration and
                            // frame rate first. MediaExtractor fills size, rotation and frame rate
                            // only if they are still 0, and can only shorten a nonzero duration. The
                            // retriever fills bitrate only if it is still 0.
                            probeWithVideoExtractor(filePath);
                            probeWithMediaExtractor(filePath);
                            probeWithRetriever(filePath);
                            // When fileExtension is still null, the text after the last dot of
                            // filePath is used: clip.final.mp4 gives mp4, and a path with no dot
                            // gives the whole path.
                            if (fileExtension == null) {
                                String[] split = this.filePath.split("\\.");
                                if (split.length > 0) {
                                    fileExtension = split[split.length - 1];
                                }
                            }
                        } catch (Exception e) {
                            Log.e("MediaMetadata", "MediaMetadata: ", e);
                            exception = e;
                        }
                    } else {
                        throw new RuntimeException("TODO " + fileFrom);
                    }

                    break;
                }
                case AUDIO: {
                    MediaMetadataRetriever mr = new MediaMetadataRetriever();
                    try {
                        if (ContentUriCheck.isAndroidSpecialUri(filePath)) {
                            // Content URIs are opened through the ContentResolver and handed over
                            // as a file descriptor, which is closed right after setDataSource. A
                            // null descriptor leaves the retriever with no source.
                            AssetFileDescriptor fd = AppContext.context.getContentResolver().openAssetFileDescriptor(Uri.parse(filePath), "r");
                            if (fd != null) {
                                mr.setDataSource(fd.getFileDescriptor());
                                fd.close();
                            }
                        } else {
                            mr.setDataSource(filePath);
                        }
                        // hasAudio is true only when the retriever reports yes, in any letter
                        // case.
                        hasAudio = "yes".equalsIgnoreCase(mr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));

                        try {
                            // The retriever reports milliseconds, which are scaled to
                            // microseconds, so 5320 becomes 5_320_000. A missing or non-numeric
                            // value throws here and falls through to the MediaPlayer path.
                            durationUs = Long.parseLong(mr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
                        } catch (Exception e) {
                            Log.e("MediaMetadata", "MediaMetadata: ", e);

                            // fall back to MediaPlayer for the duration
                            MediaPlayer mp = new MediaPlayer();
                            try {
                                if (ContentUriCheck.isAndroidSpecialUri(filePath)) {
                                    ParcelFileDescriptor fd = AppContext.context.getContentResolver().openFileDescriptor(Uri.parse(filePath), "r");
                                    if (fd != null) {
                                        mp.setDataSource(fd.getFileDescriptor());
                                        fd.close();
                                    }
                                } else {
                                    mp.setDataSource(filePath);
                                }
                                mp.prepare();
                                // MediaPlayer must be prepared before getDuration returns the
                                // length. Multiplying by a long keeps large millisecond counts
                                // from overflowing int.
                                durationUs = mp.getDuration() * 1000L;
                            } finally {
                                mp.release();
                            }
                        }
                    } finally {
                        mr.release();
                    }
                    break;
                }
                default:
                    throw new UnknownTypeException(mediaType);
            }

            // A frame rate within 1E-7 of zero counts as zero; the audio path never sets it, so
            // audio ends with Long.MAX_VALUE. Otherwise 25 fps gives (long) (0.04 * 1_000_000) =
            // 40_000 us.
            if (Math.abs(frameRate - 0) < 1E-7) {//= 0
                frameIntervalUs = Long.MAX_VALUE;
            } else {
                frameIntervalUs = (long) (1. / frameRate * 1_000_000);
            }
        } catch (Exception e) {
            Log.e("MediaMetadata", "MediaMetadata: ", e);
            exception = e;
        }
    }

    /**
     * Passes only when a probe set both dimensions and nothing was caught; the audio path sets no
     * size, so audio instances report false.
     */
    public boolean isValid() {
        return exception == null && width > 0 && height > 0;
    }

    /**
     * Both factories use source kind 0, and this one also reuses filePath as absPath.
     */
    public static MediaMetadata create(MediaType mediaType, String filePath) {
        return new MediaMetadata(mediaType, filePath, filePath, 0);
    }

    public static MediaMetadata create(MediaType mediaType, String filePath, String absPath) {
        return new MediaMetadata(mediaType, filePath, absPath, 0);
    }

    /**
     * Returns the first track whose MIME type starts with the prefix, so video matches video/avc;
     * returns -1 when no track does.
     */
    public static int findTrackIndex(MediaExtractor mediaExtractor, String mediaType) {
        for (int trackIndex = 0; trackIndex < mediaExtractor.getTrackCount(); trackIndex++) {
            MediaFormat format = mediaExtractor.getTrackFormat(trackIndex);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith(mediaType)) {
                return trackIndex;
            }
        }
        return -1;
    }

    /**
     * Fills gaps left by the VideoExtractor probe, first from the first video track and then from
     * the first audio track. Errors, including a missing video track, are only logged, and fields
     * set before the failure keep their values. The extractor is released in every case.
     */
    public void probeWithMediaExtractor(String path) {
        MediaExtractor extractor = new MediaExtractor();

        try {
            if (ContentUriCheck.isAndroidSpecialUri(path)) {
                ContentResolver cr = AppContext.context.getContentResolver();
                Uri uri = Uri.parse(path);
                ParcelFileDescriptor fd = cr.openFileDescriptor(uri, "r");
                if (fd != null) {
                    extractor.setDataSource(fd.getFileDescriptor());
                    fd.close();
                }
            } else {
                extractor.setDataSource(path);
            }

            int trackIndex = findTrackIndex(extractor, "video");
            if (trackIndex < 0) {
                throw new Exception("No track found for video");
            }

            extractor.selectTrack(trackIndex);
            MediaFormat format = extractor.getTrackFormat(trackIndex);

            if (width == 0 || height == 0) {
                width = format.getInteger(MediaFormat.KEY_WIDTH);
                height = format.getInteger(MediaFormat.KEY_HEIGHT);
                aspect = width * 1f / height;
            }
            if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                videoBitrate = format.getInteger(MediaFormat.KEY_BIT_RATE);
            }
            if (format.containsKey(MediaFormat.KEY_COLOR_FORMAT)) {
                pixelFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
            }

            // The container's rotation key is read only on Android M and later.
            if (rotDegree == 0 && format.containsKey(MediaFormat.KEY_ROTATION) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                rotDegree = format.getInteger(MediaFormat.KEY_ROTATION);
            }

            // getLong throws when the track has no duration key, which ends this probe in the
            // catch before the frame rate and audio fields are read.
            long durationUs = format.getLong(MediaFormat.KEY_DURATION);
            if (durationUs > 0) {
                // The track duration fills an unset value and otherwise only narrows it, e.g.
                // 10_000_000 and 9_980_000 give 9_980_000.
                this.durationUs = this.durationUs > 0 ? Math.min(durationUs, this.durationUs) : durationUs;
            }
            if (frameRate == 0) {
                //frame rate
                if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                } else {
                    // With no frame rate set yet and none in the track, 30 fps is assumed.
                    frameRate = 30; // default frame rate
                }
            }

            //audio
            int audioTrackIndex = findTrackIndex(extractor, "audio");
            if (audioTrackIndex > 0) {
                hasAudio = true;
            }
            extractor.selectTrack(audioTrackIndex);
            format = extractor.getTrackFormat(audioTrackIndex);
            if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                audioBitrate = format.getInteger(MediaFormat.KEY_BIT_RATE);
            }
            if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            }
            if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            }

        } catch (Exception e) {
            // Ignore
            Log.e("MediaMetadata", "MediaMetadata: mediaExtractor: " + e.toString());
        } finally {
            extractor.release();
        }
    }

    /**
     * First and most authoritative probe: it overwrites size, rotation, duration and frame rate
     * outright. It also sets bitrate, codecs, container format and audio details from string
     * metadata. Each numeric field is parsed only when its string is non-empty. A source or parse
     * error stops the probe, keeps what was already set and is only printed.
     */
    public void probeWithVideoExtractor(String path) {
        VideoExtractor extractor = new VideoExtractor();

        try {
            if (ContentUriCheck.isAndroidSpecialUri(path)) {
                Uri uri = Uri.parse(path);
                extractor.setDataSourceFromUri(AppContext.context, uri);
            } else {
                extractor.setDataSource(path);
            }

            int[] size = extractor.getVideoSize();

            String videoWidthStr = extractor.extractMetadata("video_width");
            if (!TextUtils.isEmpty(videoWidthStr)) {
                width = Integer.parseInt(videoWidthStr);
            }

            String videoHeightStr = extractor.extractMetadata("video_height");
            if (!TextUtils.isEmpty(videoHeightStr)) {
                height = Integer.parseInt(videoHeightStr);
            }

            // The metadata width and height are corrected to the aspect ratio of getVideoSize,
            // keeping the width for portrait sizes and the height otherwise. For example, metadata
            // 1920x1088 with a size of 1920x1080 gives a width of (int) (1088 * 1.7777778) = 1934.
            if (size != null && size[0] != 0 && size[1] != 0) {
                float realAspect = size[0] * 1f / size[1];
                if (size[0] < size[1]) {
                    height = (int) (width / realAspect);
                } else {
                    width = (int) (height * realAspect);
                }
            }
            // The aspect is recomputed only when both sides are nonzero, so a missing dimension
            // leaves it at its previous value.
            if (height != 0 && width != 0) {
                aspect = width * 1f / height;
            }

            String rotateDegreeStr = extractor.extractMetadata("rotate");
            if (!TextUtils.isEmpty(rotateDegreeStr)) {
                rotDegree = Float.parseFloat(rotateDegreeStr);
            }

            durationUs = extractor.getDurationUs();

            //frame rate
            String frameRateStr = extractor.extractMetadata("framerate");

            if (!TextUtils.isEmpty(frameRateStr)) {
                frameRate = Double.parseDouble(frameRateStr);
            } else {
                // Missing frame rate metadata defaults to 30 fps, so the later MediaExtractor
                // probe sees a nonzero rate and keeps it.
                frameRate = 30; // default frame rate
            }

            //bitrate
            String bitrateStr = extractor.extractMetadata("bitrate");
            Log.e("MediaMetadata", "bitrateStr: " + bitrateStr);
            if (!TextUtils.isEmpty(bitrateStr)) {
                bitrate = Long.parseLong(bitrateStr);
            }

            //videoCoder
            videoCodec = extractor.extractMetadata("video_codec");
            mediaFormat = extractor.extractMetadata("media_format");

            //audioCoder
            audioCodec = extractor.extractMetadata("audio_codec");

            //hasAudio
            String hasAudioStr = extractor.extractMetadata("has_audio");
            if (!TextUtils.isEmpty(hasAudioStr)) {
                // has_audio is a numeric flag, and any value above 0 means the source has audio.
                hasAudio = Integer.parseInt(hasAudioStr) > 0;
            }

            //sampleRate
            String sampleRateStr = extractor.extractMetadata("sample_rate");
            if (!TextUtils.isEmpty(sampleRateStr)) {
                sampleRate = Integer.parseInt(sampleRateStr);
            }

            //channelCount
            String channelCountStr = extractor.extractMetadata("channel_count");
            if (!TextUtils.isEmpty(channelCountStr)) {
                channelCount = Integer.parseInt(channelCountStr);
            }

        } catch (Exception e) {
            // Ignore
            e.printStackTrace();
        } finally {
            extractor.release();
        }
    }

    /**
     * Last probe; it supplies only the overall bitrate, and only when the earlier probes left it
     * at 0. Errors are printed and ignored, and release is attempted in every case, with any
     * IOException it throws printed.
     */
    public void probeWithRetriever(String path) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            if (ContentUriCheck.isAndroidSpecialUri(path)) {
                ContentResolver cr = AppContext.context.getContentResolver();
                Uri uri = Uri.parse(path);
                ParcelFileDescriptor fd = cr.openFileDescriptor(uri, "r");
                if (fd != null) {
                    mediaMetadataRetriever.setDataSource(fd.getFileDescriptor());
                    fd.close();
                }
            } else {
                mediaMetadataRetriever.setDataSource(path);
            }

            if (bitrate == 0) {
                //bitrate
                String metaData = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                Log.e("MediaMetadata", "mediaMetadataRetriever  bitrate: " + metaData);
                if (!TextUtils.isEmpty(metaData)) {
                    bitrate = Long.parseLong(metaData);
                }
            }

        } catch (Exception e) {
            // Ignore
            e.printStackTrace();
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The constructor throws this for a media type it has no case for and catches it itself,
     * storing it in exception; the message is the constant's name.
     */
    public static final class UnknownTypeException extends Exception {
        public UnknownTypeException(MediaType mediaType) {
            super(mediaType.name());
        }
    }

    /**
     * Only filePath and fileFrom are compared, so two probes of the same path are equal whatever
     * their probed fields or absPath hold.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || MediaMetadata.class != o.getClass()) return false;
        MediaMetadata that = (MediaMetadata) o;
        return fileFrom == that.fileFrom &&
                Objects.equals(filePath, that.filePath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(filePath, fileFrom);
    }

    /**
     * Uses the rotated dimensions: a 1920x1080 video rotated by 90 gives 1080 / 1920 = 0.5625.
     */
    public double getDisplayAspectRatio() {
        return getDisplayWidth() * 1d / getDisplayHeight();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDisplayWidth() {
        // rotDegree % 180 == 90 holds for 90 and 270, so only quarter turns swap the sides; 0 and
        // 180 keep them.
        if (rotDegree % 180 == 90) {
            return height;
        }

        return width;
    }

    public int getDisplayHeight() {
        if (rotDegree % 180 == 90) {
            return width;
        }

        return height;
    }

    public boolean isFormatSupported() {
        return FileUtil.isFormatSupported(filePath, fileFrom);
    }

    @Override
    public String toString() {
        // The codec fields appear in the output under the labels videoEncodeType and
        // audioEncodeType.
        return "MediaMetadata{" +
                "exception=" + exception +
                ", mediaType=" + mediaType +
                ", filePath='" + filePath + '\'' +
                ", fileFrom=" + fileFrom +
                ", absPath='" + absPath + '\'' +
                ", durationUs=" + durationUs +
                ", bitrate=" + bitrate +
                ", fileExtension='" + fileExtension + '\'' +
                ", videoEncodeType='" + videoCodec + '\'' +
                ", videoBitrate=" + videoBitrate +
                ", frameRate=" + frameRate +
                ", frameIntervalUs=" + frameIntervalUs +
                ", w=" + width +
                ", h=" + height +
                ", aspect=" + aspect +
                ", rotDegree=" + rotDegree +
                ", pixelFormat=" + pixelFormat +
                ", hasAudio=" + hasAudio +
                ", audioEncodeType='" + audioCodec + '\'' +
                ", audioBitrate=" + audioBitrate +
                ", sampleRate=" + sampleRate +
                ", channelCount=" + channelCount +
                '}';
    }
}
