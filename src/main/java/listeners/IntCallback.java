package listeners;

/**
 * Told an index, such as the source mode that a player opened with.
 */
public interface IntCallback {
    void onIndex(int index);
}
