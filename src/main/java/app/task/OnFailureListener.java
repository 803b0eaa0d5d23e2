package app.task;

/**
 * Listener called when an operation completes unsuccessfully.
 *
 * @see Task#addOnFailureListener
 */
public interface OnFailureListener {
  /**
   * Called when a Task fails with an exception.
   *
   * @param e the exception that caused the Task to fail.
   */
  void onFailure(Exception e);
}
