package app.task;

import java.util.concurrent.CountDownLatch;

/**
 * Either completes an associated Task, or, when built with the latch constructor, serves as a
 * listener that counts down a latch once a Task completes.
 */
public final class TaskCompletionSource implements OnSuccessListener, OnFailureListener {

  // a Task, or a CountDownLatch for the latch constructor
  public final Object task;

  public TaskCompletionSource() {
    task = new Task<>();
  }

  /** Latch-based source used to implement Tasks.await2() */
  public TaskCompletionSource(byte[] marker) {
    // The marker is ignored; only the overload choice matters. A count of 1 means the first
    // success or failure callback opens the latch.
    task = new CountDownLatch(1);
  }

  // Count down on Task completion when using await2()
  @Override
  public final void onFailure(Exception e) {
    ((CountDownLatch)task).countDown();
  }

  // Completes the Task with an exception unless it is already complete.
  public final void setException(Exception exception) {
    // This cast holds only for the no-argument constructor.
    Task target = (Task) this.task;
    synchronized (target.lock) {
      // Unlike Task.setException, a repeated completion is ignored instead of throwing.
      if (target.completed) {
        return;
      }
      target.completed = true;
      target.exception = exception;
    }
    // Listeners are notified outside the lock, as in Task.
    target.notifier.dispatch(target);
  }

  // Completes the Task with a result unless it is already complete.
  public final void setResult(Object result) {
    Task target = (Task) this.task;
    synchronized (target.lock) {
      if (target.completed) {
        return;
      }
      target.completed = true;
      target.result = result;
    }
    target.notifier.dispatch(target);
  }

  // Count down on Task completion when using await2()
  @Override
  public final void onSuccess(Object o) {
    ((CountDownLatch)task).countDown();
  }
}
