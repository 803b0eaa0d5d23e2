package mediainfo;

import android.media.MediaCodec;
import android.media.MediaFormat;

/**
 * The video track of an opened file: its format, size, duration and frame interval, and the
 * decoder configured for it. seekToleranceUs is how far a decoded frame may lie before a seek
 * target and still count as reached: one frame interval.
 */
public final class MediaTrackInfo {
    public int trackIndex;
    public MediaFormat format;
    public MediaCodec codec;
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    public int width, height;
    public long durationUs;
    /** Time of the track's first sample. */
    public long start;
    public long frameIntervalUs;
    public long seekToleranceUs;
}
