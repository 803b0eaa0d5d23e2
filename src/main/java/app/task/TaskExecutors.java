package app.task;

import android.os.Handler;
import android.os.Looper;

/**
 * A registry containing executors used for running listeners.
 */
public final class TaskExecutors {

  /** Executor for running listeners inline on the calling thread. */
  public static final DirectExecutor directExecutor;

  static {
    new Handler(Looper.getMainLooper());
    // Listeners on this executor run on whichever thread dispatches completion.
    directExecutor = new DirectExecutor();
  }
}
