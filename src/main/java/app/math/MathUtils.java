package app.math;

/**
 * Shared numeric settings of the value seek bars.
 */
public final class MathUtils {
    // Read by SlipValueSeekBarView when it maps a value to progress
    public static int flag;
}
