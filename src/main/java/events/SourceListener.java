package events;

/**
 * Told which source mode a renderer's player opened with.
 */
public interface SourceListener {
    void onSourceReady(int index);
}
