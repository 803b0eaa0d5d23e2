/*
 * A FutureTask that carries a priority and the time it was committed, so a priority queue can
 * order tasks by both.
 */
package concurrent.priority;

import app.priority.Prioritized;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class FairPriorityFutureTask<V> extends FutureTask<V> implements Runnable
    , Prioritized, Comparable {

  public final long commitTimeMs;

  public final int priority;

  public FairPriorityFutureTask(Callable<V> callable, long commitTimeMs, int priority) {
    super(callable);
    this.commitTimeMs = commitTimeMs;
    this.priority = priority;
  }

  public FairPriorityFutureTask(Runnable runnable, V result, long commitTimeMs, int priority) {
    super(runnable, result);
    this.commitTimeMs = commitTimeMs;
    this.priority = priority;
  }

  @Override
  public final int compareTo(Object other) {
    FairPriorityFutureTask o = (FairPriorityFutureTask) other;
    int ret = Integer.compare(priority, o.priority);
    return ret == 0 ? -Long.compare(commitTimeMs, o.commitTimeMs) : ret;
  }

  @Override
  public final int priority() {
    return priority;
  }

  @Override
  public String toString() {
    return "FairPriorityFutureTask{" +
        "commitTimeMs=" + commitTimeMs +
        ", priority=" + priority +
        '}';
  }
}
