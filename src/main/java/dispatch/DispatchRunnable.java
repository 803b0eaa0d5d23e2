/*
 * Delivers a finished task to the listener stored on a CompletionDispatcher, choosing the failure
 * or the success call from kind.
 */
package dispatch;

import app.task.CompletionDispatcher;
import app.task.OnFailureListener;
import app.task.OnSuccessListener;
import app.task.Task;

/**
 * Hands a completed task to a dispatcher's listener: kind 5 the failure's exception, kind 6 the
 * result.
 */
public final class DispatchRunnable implements Runnable {
    public final CompletionDispatcher dispatcher;
    public final Task task;
    public final int kind;

    public DispatchRunnable(CompletionDispatcher dispatcher, Task task, int kind) {
        this.dispatcher = dispatcher;
        this.task = task;
        this.kind = kind;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        // The listener call runs under the dispatcher's lock, so it is serialized with any other
        // code that synchronizes on that lock. Every kind other than 5 takes the success path.
        synchronized (dispatcher.lock) {
            if (kind == 5) {
                ((OnFailureListener) dispatcher.listener).onFailure(task.exception);
            } else {
                ((OnSuccessListener<Object>) dispatcher.listener).onSuccess(task.getResult());
            }
        }
    }
}
