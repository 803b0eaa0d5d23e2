package media2;

import androidx.annotation.Keep;
import gammamath.AppContext;
import image.BitmapLoader;
import media.MediaType;
import uri.ContentUriCheck;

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

import com.prilaren.vavcomposition.videoextractor.VideoExtractor;

import java.util.Objects;

public final class MediaItem {
    public String filePath;
    public int fileFrom; // 用于标记文件来源
    public MediaType mediaType;
    // 原始路径
    public String sourcePath;

    @SuppressWarnings("WeakerAccess")
    public static final class UnsupportedMediaException extends Exception {
        public UnsupportedMediaException(MediaType mediaType) {
            super(mediaType.name());
        }
    }

    /**
     * Holds whatever ended the probe, including an unsupported or null media type; failures inside
     * the video MediaExtractor fallback are only logged and leave this null.
     */
    @Keep
    public Exception exception;

    public int width, height;
    public float aspect;
    public float rotDegree;
    /**
     * The AUDIO path and the MediaExtractor path store microseconds here: milliseconds times 1000,
     * or MediaFormat.KEY_DURATION.
     */
    public long durationS;
    /**
     * Derived from frameRate, e.g. 30 gives (long)(1000000 * (1 / 30.0)) = 33333; it is
     * Long.MAX_VALUE when frameRate is about 0, and 0 when the probe threw before it was computed.
     */
    public long frameIntervalUs;
    public double frameRate;
    // 该文件是否包含音频
    public boolean hasAudio;

    /**
     * Uses the path as both filePath and sourcePath, with fileFrom 0.
     */
    public static MediaItem create(MediaType mediaType, String path) {
        return new MediaItem(mediaType, path, path, 0);
    }

    /**
     * Keeps name as sourcePath while path is the one probed.
     */
    public static MediaItem createWithName(MediaType mediaType, String path, String name) {
        return new MediaItem(mediaType, path, name, 0);
    }

    /**
     * Does no probing; every field keeps its Java default.
     */
    public MediaItem() {
    }

    /**
     * All file reads run synchronously here; no Exception escapes, because the outer catch stores
     * it in exception.
     */
    public MediaItem(MediaType mediaType, String filePath, String sourcePath, int fileFrom) {
        this.mediaType = mediaType;
        this.filePath = filePath;
        this.sourcePath = sourcePath;
        this.fileFrom = fileFrom;

        // Locals shadow the fields so the finally block can publish whatever was reached, with
        // zero for anything never probed.
        int w = 0;
        int h = 0;
        float aspect = 0f;
        float rotDegree = 0;
        long durationS = 0;
        double frameRate = 0;
        long frameIntervalUs = 0;
        boolean hasAudio = false;

        try {
            // A null mediaType makes this switch throw NullPointerException, which the outer catch
            // records.
            switch (mediaType) {
                case VIDEO: {
                    VideoExtractor mmr = new VideoExtractor();
                    // 默认帧率
                    frameRate = 30;
                    // Any exception in this block, including NumberFormatException from a missing
                    // metadata string, moves to the MediaExtractor path, which overwrites only the
                    // values it reads.
                    try {
                        // 兼容 content:// 路径
                        if (ContentUriCheck.isContentUri(filePath)) {
                            mmr.setDataSourceUri(AppContext.context, Uri.parse(filePath));
                        } else {
                            mmr.setDataSourcePath(filePath);
                        }
                        int[] wh = mmr.getVideoSize();
                        w = Integer.parseInt(mmr.getMetadata("video_width"));
                        h = Integer.parseInt(mmr.getMetadata("video_height"));
                        // Keeps the metadata's shorter side and rescales the other to the decoded
                        // ratio, e.g. size 1080x1920 with metadata 1080x1900 gives ratio 0.5625
                        // and h = 1080 / 0.5625 = 1920.
                        if (wh != null && wh[0] != 0 && wh[1] != 0) { // 按视频尺寸比例修正宽高
                            float videoRatio = 1.0f * wh[0] / wh[1];
                            if (wh[0] < wh[1]) {
                                h = (int) (w / videoRatio);
                            } else {
                                w = (int) (videoRatio * h);
                            }
                        }
                        // Float division, so h of 0 yields Infinity or NaN rather than an
                        // exception.
                        aspect =  1.0f * w / h;
                        String rotate = mmr.getMetadata("rotate");
                        if (!TextUtils.isEmpty(rotate)) {
                            rotDegree = Float.parseFloat(rotate);
                        }
                        durationS = mmr.getDuration();
                        String frameRates = mmr.getMetadata("framerate");
                        if (!TextUtils.isEmpty(frameRates)) {
                            frameRate = Double.parseDouble(frameRates);
                        }
                    } catch (Exception e) {
                        // 读取失败时改用 MediaExtractor
                        Log.d("MediaMetadata", "MediaMetadata asaa: ", e);
                        MediaExtractor mediaExtractor;
                        mediaExtractor = new MediaExtractor();
                        try {
                            if (ContentUriCheck.isContentUri(filePath)) {
                                ParcelFileDescriptor parcelFileDescriptor = AppContext.context.getContentResolver().openFileDescriptor(Uri.parse(filePath), "r");
                                if (parcelFileDescriptor != null) {
                                    mediaExtractor.setDataSource(parcelFileDescriptor.getFileDescriptor());
                                    parcelFileDescriptor.close();
                                }
                            } else {
                                mediaExtractor.setDataSource(filePath);
                            }
                            // Picks the first track whose MIME type starts with "video"; later
                            // video tracks are ignored.
                            int trackIndex = -1;
                            for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                                MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);
                                String mineType = trackFormat.getString(MediaFormat.KEY_MIME);
                                if (mineType.startsWith("video")) {
                                    trackIndex = i;
                                    break;
                                }
                            }
                            if (trackIndex < 0) {
                                // Caught by the inner catch below, not the outer one.
                                throw new Exception("No track found for video");
                            }
                            mediaExtractor.selectTrack(trackIndex);
                            MediaFormat trackFormat = mediaExtractor.getTrackFormat(trackIndex);
                            w = trackFormat.getInteger(MediaFormat.KEY_WIDTH);
                            h = trackFormat.getInteger(MediaFormat.KEY_HEIGHT);
                            aspect = w * 1f / h;
                            // Rotation is read only on API 23 and above; on older versions
                            // rotDegree stays 0.
                            if (trackFormat.containsKey(MediaFormat.KEY_ROTATION) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                rotDegree = trackFormat.getInteger(MediaFormat.KEY_ROTATION);
                            }
                            durationS = trackFormat.getLong(MediaFormat.KEY_DURATION);
                            if (trackFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                                // Without this key the default of 30 set above stays.
                                frameRate = trackFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                            }
                        } catch (Exception exception2) {
                            Log.e("MediaMetadata", "MediaMetadata: mediaExtractor: " + exception2.toString());
                            // A zero frame rate makes frameIntervalUs Long.MAX_VALUE; the size and
                            // duration keep whatever either path managed to assign.
                            frameRate = 0;
                        } finally {
                            mediaExtractor.release();
                        }
                    } finally {
                        mmr.release();
                    }

                    // The audio check has no catch of its own, so a failure here reaches the outer
                    // catch and leaves frameIntervalUs at 0 while the video values are kept.
                    MediaMetadataRetriever mmr2 = new MediaMetadataRetriever();
                    try {
                        if (ContentUriCheck.isContentUri(filePath)) {
                            ParcelFileDescriptor parcelFileDescriptor = AppContext.context.getContentResolver().openFileDescriptor(Uri.parse(filePath), "r");
                            if (parcelFileDescriptor != null) {
                                mmr2.setDataSource(parcelFileDescriptor.getFileDescriptor());
                                parcelFileDescriptor.close();
                            }
                        } else {
                            mmr2.setDataSource(filePath);
                        }
                        // Calling equalsIgnoreCase on the literal turns a null metadata value into
                        // false.
                        hasAudio = "yes".equalsIgnoreCase(mmr2.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
                    } finally {
                        mmr2.release();
                    }
                    break;
                }
                case AUDIO: {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    try {
                        if (ContentUriCheck.isContentUri(filePath)) {
                            AssetFileDescriptor parcelFileDescriptor = AppContext.context.getContentResolver().openAssetFileDescriptor(Uri.parse(filePath), "r");
                            if (parcelFileDescriptor != null) {
                                mmr.setDataSource(parcelFileDescriptor.getFileDescriptor());
                                parcelFileDescriptor.close();
                            }
                        } else {
                            mmr.setDataSource(filePath);
                        }
                        hasAudio = "yes".equalsIgnoreCase(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
                        try {
                            // Converts milliseconds to microseconds; a missing duration makes
                            // parseLong throw and triggers the MediaPlayer fallback.
                            durationS = Long.parseLong(mmr.extractMetadata(
                                    MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
                        } catch (Exception e) {
                            // 读取时长失败时改用 MediaPlayer
                            Log.e("MediaMetadata", "MediaMetadata: ", e);
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            try {
                                if (ContentUriCheck.isContentUri(filePath)) {
                                    ParcelFileDescriptor parcelFileDescriptor = AppContext.context.getContentResolver().openFileDescriptor(Uri.parse(filePath), "r");
                                    if (parcelFileDescriptor != null) {
                                        mediaPlayer.setDataSource(parcelFileDescriptor.getFileDescriptor());
                                        parcelFileDescriptor.close();
                                    }
                                } else {
                                    mediaPlayer.setDataSource(filePath);
                                }
                                mediaPlayer.prepare();
                                // The long literal keeps the multiplication in long arithmetic,
                                // since an int millisecond value near Integer.MAX_VALUE times 1000
                                // would overflow int.
                                durationS = mediaPlayer.getDuration() * 1000L;
                            } finally {
                                mediaPlayer.release();
                            }
                        }
                    } finally {
                        // Audio items leave width, height and frameRate at 0, so isValid is false
                        // for them and frameIntervalUs becomes Long.MAX_VALUE.
                        mmr.release();
                    }
                    break;
                }
                case STATIC_IMAGE: {
                    // Width and height come from BitmapLoader.getImageSize, and rotation from the
                    // image's own data.
                    final int[] wh = BitmapLoader.getImageSize(filePath, 0);
                    w = wh[0];
                    h = wh[1];
                    aspect = w * 1f / h;
                    rotDegree = BitmapLoader.getImageRotation(filePath);
                    // 静态图片按最大时长处理
                    durationS = Integer.MAX_VALUE;
                    // With durationS 2147483647 this gives 1 / 2147.483647, about 0.000466 fps, so
                    // the frame interval is again about 2147483647 microseconds, one frame for the
                    // whole duration.
                    frameRate = 1.0 / (durationS * 1.0 / 1E6);
                    break;
                }
                // All values stay zero; frameRate 0 makes frameIntervalUs Long.MAX_VALUE, and
                // isValid is false.
                case GIF: {
                    // GIF 不读取元数据
                    break;
                }
                default:
                    // Caught by the outer catch, leaving every metric at zero, including
                    // frameIntervalUs.
                    throw new UnsupportedMediaException(mediaType);
            }

            // 帧率接近 0 时帧间隔取 Long.MAX_VALUE
            frameIntervalUs = Math.abs(frameRate - 0) < 0.0000001 ? Long.MAX_VALUE : (long) (1000000 * (1 / frameRate));
        } catch (Exception e) {
            Log.e("MediaMetadata", "MediaMetadata: ", e);
            this.exception = e;
        } finally {
            // Runs on success and failure alike, so no field is left unassigned by an early throw.
            this.width = w;
            this.height = h;
            this.aspect = aspect;
            this.rotDegree = rotDegree;
            this.durationS = durationS;
            this.frameRate = frameRate;
            this.frameIntervalUs = frameIntervalUs;
            this.hasAudio = hasAudio;
        }
    }

    public final boolean isValid() {
        // Requires a finished probe and a positive stored size, so audio and GIF items never pass.
        return exception == null
                && width > 0 && height > 0;
    }

    public final int getDisplayWidth() {
        // Swaps for 90 and 270 degrees because both leave 90 after % 180; -90 gives -90 in Java
        // and is not swapped.
        return (rotDegree % 180 == 90) ? height : width;
    }

    public final int getDisplayHeight() {
        return (rotDegree % 180 == 90) ? width : height;
    }

    public final double getAspectRatio() {
        // Uses display dimensions, e.g. 1920x1080 rotated 90 gives 1080 / 1920 = 0.5625; a zero
        // height yields Infinity or NaN.
        return 1.0 * getDisplayWidth() / getDisplayHeight();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        MediaItem that = (MediaItem) o;
        // Identity rests only on filePath and fileFrom; probed metadata, mediaType and sourcePath
        // do not affect equality.
        return fileFrom == that.fileFrom && Objects.equals(filePath, that.filePath);
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, keeping the two consistent.
        return Objects.hash(filePath, fileFrom);
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        // The label and field names differ from the class and some field names; sourcePath and
        // hasAudio are left out.
        sb.append("MediaMetadata{");
        sb.append("exception=").append(exception);
        sb.append(", mediaType=").append(mediaType);
        sb.append(", filePath=\'").append(filePath).append('\'');
        sb.append(", fileFrom=").append(fileFrom);
        sb.append(", w=").append(width);
        sb.append(", h=").append(height);
        sb.append(", aspect=").append(aspect);
        sb.append(", rotDegree=").append(rotDegree);
        // Always prints 0, since no begin offset is stored.
        sb.append(", beginS=").append(0);
        sb.append(", durationS=").append(durationS);
        sb.append(", frameRate=").append(frameRate);
        sb.append(", frameIntervalUs=").append(frameIntervalUs);
        sb.append('}');

        return sb.toString();
    }
}
