/*
 * Wraps a SizeLimitedCache of BitmapHolder entries keyed by string, with a lock and an initialized
 * flag that callers manage. get and put read the store field once and do nothing while it is null.
 * release empties and drops the store under the lock, so later gets miss until a new store is set.
 */
package cache;

import java.util.concurrent.locks.ReentrantLock;

import bitmaps.BitmapCache.BitmapHolder;
import lru.SizeLimitedCache;

/**
 * The thumb manager's bitmap store, set up once under its lock: decoded thumbs by clip and time.
 */
public final class CacheManager {
    public final ReentrantLock lock = new ReentrantLock();
    public boolean initialized;
    public int capacity;
    public SizeLimitedCache store;

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }

    public BitmapHolder get(String key) {
        SizeLimitedCache s = store;
        return s == null ? null : s.get(key);
    }

    public void put(String key, BitmapHolder holder) {
        SizeLimitedCache s = store;
        if (s != null) {
            s.put(key, holder);
        }
    }

    public void release() {
        lock();
        try {
            if (store != null) {
                store.evictAll();
                store = null;
            }
            initialized = false;
        } finally {
            unlock();
        }
    }
}
