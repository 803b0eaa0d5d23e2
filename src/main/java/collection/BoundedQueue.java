package collection;

import java.util.LinkedList;

/**
 * A queue whose owner drops the oldest entry once it holds capacity entries.
 */
public final class BoundedQueue {
    public final LinkedList items = new LinkedList();
    public final int capacity;
    // Which history the queue keeps
    public final int kind;

    public BoundedQueue(int capacity, int kind) {
        this.capacity = capacity;
        this.kind = kind;
    }
}
