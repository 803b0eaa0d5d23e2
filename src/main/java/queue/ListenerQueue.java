package queue;

import java.util.ArrayDeque;

import app.task.OnCompleteListener;
import app.task.Task;

/**
 * A task's completion listeners. dispatch hands the task to each listener queued so far, once,
 * and empties the queue; a listener added later waits for the next dispatch.
 */
public final class ListenerQueue {
    public final Object lock = new Object();
    public ArrayDeque<OnCompleteListener> queue;
    public final int initialCapacity;

    public ListenerQueue(int initialCapacity) {
        this.initialCapacity = initialCapacity;
    }

    public void add(OnCompleteListener listener) {
        synchronized (lock) {
            if (queue == null) {
                queue = new ArrayDeque<>(initialCapacity);
            }
            queue.add(listener);
        }
    }

    public void dispatch(Task task) {
        while (true) {
            OnCompleteListener next;
            synchronized (lock) {
                next = queue == null ? null : queue.poll();
            }
            if (next == null) {
                return;
            }
            next.onComplete(task);
        }
    }
}
