/*
 * Connects a Task's completion to one listener: Task creates one instance for each success or
 * failure listener it is given. onComplete picks a branch by kind and returns early when the
 * outcome doesn't match or the listener is null. Otherwise it hands a DispatchRunnable for this
 * dispatcher and the task to the stored executor.
 */
package app.task;

import java.util.concurrent.Executor;

import dispatch.DispatchRunnable;

/**
 * Responsible for dispatching listeners.
 */
public final class CompletionDispatcher implements OnCompleteListener {

  public final Executor executor;
  public final Object listener;
  public final Object lock = new Object();
  // 0: failure listener, 1: success listener
  public final int kind;
  public CompletionDispatcher(
      Executor callbackExecutor, OnSuccessListener<?> onSuccessListener) {
    kind = 1;
    this.executor = callbackExecutor;
    this.listener = onSuccessListener;
  }

  public CompletionDispatcher(Executor callbackExecutor, OnFailureListener onFailureListener) {
    kind = 0;
    this.executor = callbackExecutor;
    this.listener = onFailureListener;
  }

  @Override
  public final void onComplete(Task task) {

    // Kind 0 fires only when the task is not successful; kind 1, and any other value, fires only
    // on success, so each dispatcher reacts to one outcome.
    switch (kind) {
      case 0:
        if (!task.isSuccessful()) {
          synchronized (lock) {
            if (listener == null) {
              return;
            }
          }
          executor.execute(new DispatchRunnable(this, task, 5));
        }
      break;

      default:
        if (task.isSuccessful()) {
          synchronized (lock) {
            if (listener == null) {
              return;
            }
          }
          executor.execute(new DispatchRunnable(this, task, 6));
        }
      break;
    }

  }
}
