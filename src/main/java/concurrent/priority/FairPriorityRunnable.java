/*
 * Wraps a Runnable with a priority, a commit time and a debug name, so it can sit in a priority
 * queue and be ordered.
 */
package concurrent.priority;

import app.priority.Prioritized;

public final class FairPriorityRunnable implements Runnable, Prioritized,
    Comparable {

  public final Runnable real;

  public final int priority;

  /**
   * PriorityThreadPool's comparator reads commit times only from FairPriorityFutureTask, so this
   * value counts as 0 there.
   */
  public final long commitTimeMs;

  public final String debugName;

  public FairPriorityRunnable(Runnable r, int priority, long commitTimeMs, String debugName) {
    real = r;
    this.priority = priority;
    this.commitTimeMs = commitTimeMs;
    this.debugName = debugName;
  }

  @Override
  public final int compareTo(Object other) {
    // Same order as FairPriorityFutureTask: ascending priority, then the later commit time first;
    // comparing with any other type throws ClassCastException.
    FairPriorityRunnable o = (FairPriorityRunnable) other;
    int ret = Integer.compare(priority, o.priority);
    return ret == 0 ? -Long.compare(commitTimeMs, o.commitTimeMs) : ret;
  }

  @Override
  public final void run() {
    // A null wrapped runnable makes run do nothing.
    Runnable r = real;
    if (r != null) {
      r.run();
    }
  }

  @Override
  public final int priority() {
    return priority;
  }

  @Override
  public final String toString() {
    return "FairPriorityRunnableWrapper{" +
        "real=" + real +
        ", priority=" + priority +
        ", commitTimeMs=" + commitTimeMs +
        ", debugName='" + debugName + '\'' +
        '}';
  }
}
