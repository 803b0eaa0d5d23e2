package app.task;

import java.util.concurrent.Executor;

import queue.ListenerQueue;

/**
 * A Task represents an asynchronous operation. In order to get notified when the Task is complete,
 * add a listener using {@link #addOnSuccessListener(Executor, OnSuccessListener)} or
 * {@link #addOnFailureListener(Executor, OnFailureListener)}. In the listener, you can call
 * {@link #getResult()} to retrieve the operation's results.
 *
 * <p>To complete a Task, use {@link TaskCompletionSource}.
 */
public final class Task<ResultT> {

  /**
   * Holds the completion dispatchers. Dispatch runs after every completion and after every
   * registration on an already completed task.
   */
  public final ListenerQueue notifier = new ListenerQueue(1);

  public final Object lock = new Object();

  public boolean completed;

  public ResultT result;

  public Exception exception;

  public final void setResult(ResultT result) {
    synchronized (lock) {
      // A task completes once. A second setResult or setException throws.
      if (!!completed) {
        throw new IllegalStateException("Task is already complete");
      }
      completed = true;
      this.result = result;
    }
    // Dispatch runs outside the lock so listeners can call back into this task.
    notifier.dispatch(this);
  }

  public final void setException(Exception exception) {
    synchronized (lock) {
      if (!!completed) {
        throw new IllegalStateException("Task is already complete");
      }
      completed = true;
      this.exception = exception;
    }
    notifier.dispatch(this);
  }

  public final boolean isSuccessful() {
    synchronized (lock) {
      // An incomplete task is never successful. Success means complete with no stored exception,
      // so a null result still counts.
      return completed && exception == null;
    }
  }

  /**
   * The result of the operation performed by this Task.
   *
   * <p>Before calling this method, always verify that the Task is complete and successful (i.e.
   * {@link #isSuccessful()} returns {@code true}).
   *
   * @return The result of the operation performed by this Task.
   * @throws IllegalStateException if the Task has not yet completed
   * @throws InternalApiException if the Task failed with an exception
   */
  public final ResultT getResult() {
    synchronized (lock) {
      if (!completed) {
        throw new IllegalStateException("Task is not yet complete");
      }

      if (exception != null) {
        // A failure surfaces as an unchecked InternalApiException wrapping the stored cause.
        throw new InternalApiException(exception);
      }

      return result;
    }
  }

  /**
   * Adds a listener that is called if and when this Task completes successfully. The listener will
   * be called on the executor thread.
   *
   * @param executor the executor where the listener will be executed on
   * @param listener the listener to be called
   */
  public final Task<ResultT> addOnSuccessListener(
      Executor executor, OnSuccessListener<? super ResultT> listener) {
    // Queue first, then check completion, so a task completing between the two steps does not miss
    // this listener.
    notifier.add(
        new CompletionDispatcher(
            executor, listener));

    synchronized (lock) {
      if (!completed) {
        return this;
      }
    }
    // The task is already complete and no later completion will dispatch, so dispatch now.
    notifier.dispatch(this);
    return this;
  }

  /**
   * Adds a listener that is called if and when this Task completes with an error. The listener will
   * be called on the executor thread.
   *
   * @param executor the executor where the listener will be executed on
   * @param listener the listener to be called
   */
  public final Task<ResultT> addOnFailureListener(
      Executor executor, OnFailureListener listener) {
    notifier.add(
        new CompletionDispatcher(
            executor, listener));

    synchronized (lock) {
      if (!completed) {
        return this;
      }
    }
    notifier.dispatch(this);
    return this;
  }

}
