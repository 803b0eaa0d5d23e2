package app.task;

/**
 * Listener called when an operation completes successfully.
 *
 * @see Task#addOnSuccessListener
 */
public interface OnSuccessListener<TResult> {
  /**
   * Called when a Task completes successfully.
   *
   * @param result the result of the Task.
   */
  void onSuccess(TResult result);
}
