package app.task;

/**
 * Listener interface called when a {@link Task} completes.
 */
public interface OnCompleteListener<ResultT> {
  /**
   * Called when a {@link Task} completes.
   *
   * @param task The Task that completed.
   */
  void onComplete(Task task);
}
