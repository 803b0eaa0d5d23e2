package util;

/**
 * Times of template frames: templates run at 30 frames a second.
 */
public final class TimeUtils {
    public static final long SECOND_MICROS = 1000000L;
    public static final int FRAME_RATE = 30;

    private TimeUtils() {
    }

    /** The start time in microseconds of a frame index, e.g. frame 45 is at 1,500,000. */
    public static long frameToMicros(int frame) {
        return frame * SECOND_MICROS / FRAME_RATE;
    }

    public static long frameToTime(int frame) {
        return frameToMicros(frame);
    }

    public static long framesToTime(int frames) {
        return frameToMicros(frames);
    }
}
