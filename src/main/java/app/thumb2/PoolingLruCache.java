/*
 * LRU map from cache keys to timestamps, capped at 10000 entries that each count as one, which
 * hands evicted key and value objects back to the owning TimedCache's pools.
 */
package app.thumb2;

import app.thumb2.TimedCache.CacheKey;
import app.thumb2.TimedCache.TimeStamp;

import android.util.LruCache;

public final class PoolingLruCache extends LruCache<CacheKey, TimeStamp> {
    
    public final TimedCache owner;
    
    public PoolingLruCache(final TimedCache owner) {
        super(10000);
        this.owner = owner;
    }
    
    @Override
    public final void entryRemoved(final boolean evicted, final CacheKey key, final TimeStamp oldValue, final TimeStamp newValue)
    {
        // Only evictions recycle; an explicit remove or a replacing put leaves both objects with
        // the caller.
        if(evicted) {
            final TimedCache owner = this.owner;
            owner.keyPool.recycle(key);
            owner.valuePool.recycle(oldValue);
        }
    }
}
