package timeutil;

/**
 * The time base of clip times: microseconds.
 */
public final class TimeBase {

    public static final float UNITS_PER_SECOND = 1000000f;
}
