package app.thumb2;

import concurrent.priority.PriorityThreadPool;

/**
 * The thumb workers: a fixed pool that runs queued work by priority.
 */
public final class ThumbExecutor extends PriorityThreadPool {
    public ThumbExecutor(int nThreads) {
        super(nThreads, nThreads);
    }
}
