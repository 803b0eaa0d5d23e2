package app.event;

/**
 * Posted when a sound is added to or removed from the collection; from is the list it was shown
 * in.
 */
public final class CollectionChangeEvent {
    public final int from;

    public CollectionChangeEvent(int from) {
        this.from = from;
    }
}
