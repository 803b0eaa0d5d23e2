package app.task;

import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

/**
 * Utility class for interacting with {@link Task} objects.
 */
public final class Tasks {

  /**
   * Blocks the current thread until the specified Task completes. If the Task completes
   * successfully, the result is returned. Otherwise, an exception is thrown.
   *
   * @param task the Task to block on
   * @return the result of the Task if successful
   * @throws ExecutionException       if the Task completes unsuccessfully
   * @throws InterruptedException     if the current thread was interrupted while waiting
   */
  public static <ResultT> ResultT await2(Task<ResultT> task)
      throws ExecutionException, InterruptedException {
    Objects.requireNonNull(task, "Task must not be null");
    boolean complete;
    // The flag is read under the task lock so a completion written on another thread is seen.
    synchronized (task.lock) {
      complete = task.completed;
    }
    if (complete) {
      return getResult(task);
    }

    // This latch-based source counts down once, on either success or failure.
    TaskCompletionSource blocker = new TaskCompletionSource(null);

    DirectExecutor executor = TaskExecutors.directExecutor;
    // Both listeners are registered so either outcome ends the wait. If the task completed in
    // between, adding a listener dispatches at once.
    task.addOnSuccessListener(executor, blocker);
    task.addOnFailureListener(executor, blocker);
    ((CountDownLatch) blocker.task).await();

    return getResult(task);
  }

  public static <ResultT> ResultT getResult(Task<ResultT> task)
      throws ExecutionException {
    // A failed task surfaces as an ExecutionException wrapping the stored exception.
    if (task.isSuccessful()) {
      return task.getResult();
    }
    Exception exception;
    synchronized (task.lock) {
      exception = task.exception;
    }
    throw new ExecutionException(exception);
  }
}
