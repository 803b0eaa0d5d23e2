/*
 * Manages thumbnail loaders bound to the thread that calls init. init captures that thread's
 * looper and builds a Handler, a worker executor and a size-limited cache. newClient and its
 * request helpers create ClipLoader clients and track them. post queues work on the handler and
 * counts jobs that are still pending. release cancels each client and releases it on the worker
 * pool. A separate single thread waits until every client release has counted down, then releases
 * the cache.
 */
package app.thumb2;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.task2.NamedThreadFactory;
import app.thumb3.ThumbExtractor;
import app.thumb3.FileThumbDecoder;
import app.thumb3.OnlyKeyFrameVideoThumbDecoder;
import app.videoexport.KeyFrameScanTask;
import cache.CacheManager;
import concurrent.priority.FairPriorityRunnable;
import lru.SizeLimitedCache;
import media.MediaMetadata;
import media.MediaType;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Thumb manager.
 */
@SuppressWarnings("unused")
public final class ThumbManager {

    public static final int DEFAULT_FLAGS = 0;

    public static final long TIMEOUT_MS = TimeUnit.MINUTES.toMillis(1);

    /**
     * Holds the ClipLoaders made by newClient until release clears the list.
     */
    public final LinkedList clients = new LinkedList<>();

    public Looper looper;

    public Handler handler;

    public ThumbExecutor executor;

    public final TimedCache stateLock = new TimedCache();

    /**
     * A zero-length array used only as the monitor for pendingCount and its waiters.
     */
    public final int[] pendingLock = new int[0];

    /**
     * Counts jobs that were posted but have not finished. post raises it, and runPending lowers
     * it, as does post itself when the handler rejects the job.
     */
    public int pendingCount = 0;

    public CacheManager cache;

    public int thumbArea;

    /**
     * Must run on a thread that has a Looper. It throws on a second call or on non-positive
     * arguments, and checks these before changing any field.
     */
    public final void init(int nThreads, int thumbArea) {
        final Looper mainLooper = Looper.myLooper();
        if (isInitialized()) {
            throw new IllegalStateException("has initialized.");
        }
        if (mainLooper == null) {
            throw new IllegalArgumentException("looper null.");
        }
        if (nThreads <= 0) {
            throw new IllegalArgumentException("nThreads->" + nThreads);
        }
        if (thumbArea <= 0) {
            throw new IllegalArgumentException("thumbArea->" + thumbArea);
        }
        this.thumbArea = thumbArea;
        looper = mainLooper;
        handler = new Handler(looper);
        executor = new ThumbExecutor(nThreads);
        cache = new CacheManager();
        try {
            cache.lock();
            if (cache.initialized) throw new IllegalStateException("has initialized before.");
            // 50 << 20 is 52,428,800, the limit handed to SizeLimitedCache.
            cache.capacity = 50 << 20;
            cache.store = new SizeLimitedCache(cache, cache.capacity);
            cache.initialized = true;
        } finally {
            cache.unlock();
        }
        Log.e("ThumbManager", "init: " );
    }

    public final boolean post(Runnable runnable) {
        if (!isInitialized()) {
            return false;
        }
        // The count rises before the job is queued, so a waiter cannot see zero while the job sits
        // in the queue.
        synchronized (pendingLock) {
            pendingCount++;
        }
        // A rejected post means the runnable never runs, so the count is undone here and waiters
        // are woken.
        if (!handler.post(() -> runPending(runnable))) {
            synchronized (pendingLock) {
                pendingCount--;
                pendingLock.notifyAll();
            }
            return false;
        }
        return true;
    }

    /**
     * Supplies two extractors in order: a file decoder, then a key-frame-only video decoder built
     * from fresh video metadata for the path.
     */
    public final ClipLoader requestByPath(String path) {
        return newClient(
            path,
            () -> new FileThumbDecoder(path),
            () -> new OnlyKeyFrameVideoThumbDecoder(new MediaMetadata(MediaType.VIDEO, path, null, 0)));
    }

    public final ClipLoader requestByItem(MediaMetadata clipItem) {
        return newClient(
            clipItem.filePath,
            () -> new FileThumbDecoder(clipItem.filePath),
            () -> new OnlyKeyFrameVideoThumbDecoder(clipItem));
    }

    @SafeVarargs
    public final ClipLoader newClient(Object key, androidx.core.util.Supplier<ThumbExtractor>... extrParams) {
        Looper.myLooper();
        if (key == null) {
            throw new NullPointerException();
        }
        // The suppliers keep the order they were passed in.
        final ClipLoader client = new ClipLoader(this, key, Arrays.asList(extrParams), thumbArea);
        clients.add(client);
        return client;
    }

    /**
     * Recycles the given thumb on the worker pool.
     */
    public final void recycleThumb(Thumb recycle) {
        // Needs init to have run, because executor is null before then.
        Looper.myLooper();
        if (recycle == null) {
            return;
        }

        final String identifier = "ThumbManager_recycleThumb " + recycle;
        executor.execute(new FairPriorityRunnable(new KeyFrameScanTask(recycle, 3), Integer.MAX_VALUE, System.currentTimeMillis(), identifier));
    }

    public final boolean isInitialized() {
        // Initialization is tracked by the looper alone. Because release nulls it, init may run
        // again after a release.
        return looper != null;
    }

    public final void release() {
        Log.e("ThumbManager", "release: " );
        if (!isInitialized()) {
            return;
        }
        Looper.myLooper();
        final int count = clients.size();
        // A one-element array shared as both countdown and monitor by each releaseClient task and
        // releaseCache. It starts at the number of clients.
        final int[] countRef = new int[] {count};
        for (int i = 0; i < count; i++) {
            final ClipLoader client = (ClipLoader) clients.get(i);
            client.cancel();
            executor.execute(new FairPriorityRunnable(() -> releaseClient(client, countRef), Integer.MIN_VALUE, System.currentTimeMillis(), "ThumbManager_release client->" + client));
            client.released = true;
        }
        clients.clear();
        final Executor releaseSingle = Executors.newSingleThreadExecutor(NamedThreadFactory.releaseThumbFactory);
        executor.shutdown();

        final CacheManager releasing = cache;
        // The cache is captured in a local so this release targets it even if a later init
        // installs a new one.
        releaseSingle.execute(() -> releaseCache(countRef, releasing));

        // Nulling these last makes post return false from here on.
        looper = null;
        handler = null;
    }

    /** Runs a posted job, then counts it off pendingCount and wakes the waiters. */
    private void runPending(Runnable runnable) {
        try {
            runnable.run();
        } finally {
            synchronized (pendingLock) {
                pendingCount--;
                pendingLock.notifyAll();
            }
        }
    }

    /** Releases one client on the worker pool and counts it off the shared count. */
    private static void releaseClient(ClipLoader client, int[] count) {
        try {
            client.release();
        } finally {
            // The countdown is in finally, so a throwing client.release still lets releaseCache
            // stop waiting.
            synchronized (count) {
                count[0]--;
                count.notifyAll();
            }
        }
    }

    /** Runs once every client release has counted down, then releases the given cache. */
    private void releaseCache(int[] count, CacheManager target) {
        synchronized (count) {
            // With no clients the loop is skipped and the cache is released at once. An interrupt
            // returns without releasing it.
            while (count[0] > 0) {
                try {
                    count.wait();
                } catch (InterruptedException e) {
                    Log.e("ThumbManager", "release: ", e);
                    return;
                }
            }
        }
        if (target != null) {
            target.release();
            // The field is cleared only while it still refers to the released cache, which keeps a
            // cache made by a later init.
            if (cache == target) {
                cache = null;
            }
        }
    }

}
