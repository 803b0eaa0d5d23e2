package listeners;

/**
 * Receives two times in microseconds, such as a seek's target and the frame it reached.
 */
public interface LongPairCallback {
    void onRange(long first, long second);
}
