/*
 * A thread pool whose work queue is ordered by PriorityComparator, so a free worker takes the
 * highest-priority waiting task. newTaskFor wraps a submitted Callable in a FairPriorityFutureTask
 * stamped with the current time and the callable's priority, or 0 if it is not Prioritized.
 */
package concurrent.priority;

import app.priority.Prioritized;
import app.task2.NamedThreadFactory;
import java.util.Collection;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityThreadPool extends ThreadPoolExecutor {
  public PriorityThreadPool(int core, int max) {
    // The priority queue starts with capacity 11 and grows as needed; idle threads above the core
    // count end after 60000 ms.
    super(core, max, 60000L, TimeUnit.MILLISECONDS,
        new PriorityTaskQueue<>(11, new PriorityComparator()),
        NamedThreadFactory.thumbTaskFactory);
  }

  @Override
  public final RunnableFuture newTaskFor(Callable callable) {
    return callable instanceof Prioritized
        ? new FairPriorityFutureTask(callable, System.currentTimeMillis(), ((Prioritized) callable).priority())
        : new FairPriorityFutureTask(callable, System.currentTimeMillis(), 0);
  }

  public static final class PriorityComparator implements Comparator {
    @Override
    public final int compare(Object ao, Object bo) {
      // Higher priority first; equal priorities are ordered by commit time
      Runnable left = (Runnable) ao;
      Runnable right = (Runnable) bo;
      // Anything not Prioritized counts as priority 0.
      int prio = left instanceof Prioritized ? ((Prioritized) left).priority() : 0;
      prio = -Integer.compare(prio, right instanceof Prioritized ? ((Prioritized) right).priority() : 0);
      // An earlier commit time wins a tie: of two priority-5 tasks committed at 100 and 200, the
      // one from 100 runs first. A task that is not a FairPriorityFutureTask counts as committed
      // at 0, so it comes before any stamped task of equal priority.
      return prio == 0 ? Long.compare(left instanceof FairPriorityFutureTask ?
          ((FairPriorityFutureTask) left).commitTimeMs : 0L, right instanceof FairPriorityFutureTask ?
          ((FairPriorityFutureTask) right).commitTimeMs : 0L) : prio;
    }
  }

  /**
   * Passes every operation straight to PriorityBlockingQueue; the comparator given at construction
   * sets the order, and without one the elements must be Comparable.
   */
  public static final class PriorityTaskQueue<E> extends PriorityBlockingQueue<E> {
    public PriorityTaskQueue() {
    }

    public PriorityTaskQueue(int i) {
      super(i);
    }

    @Override
    public E poll(long timeout, TimeUnit unit) throws InterruptedException {
      return super.poll(timeout, unit);
    }

    @Override
    public E poll() {
      return super.poll();
    }

    public PriorityTaskQueue(int i, Comparator<? super E> comparator) {
      super(i, comparator);
    }

    public PriorityTaskQueue(Collection<? extends E> collection) {
      super(collection);
    }

    @Override
    public boolean offer(E object) {
      return super.offer(object);
    }

    @Override
    public E take() throws InterruptedException {
      return super.take();
    }
  }
}
