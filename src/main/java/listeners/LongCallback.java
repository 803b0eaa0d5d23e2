package listeners;

/**
 * Told a time in microseconds, such as the time of a decoded frame.
 */
public interface LongCallback {
    void onElapsed(long timeUs);
}
