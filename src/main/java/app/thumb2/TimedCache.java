/*
 * Records the first time given for each pair of key and position, in an LRU map of at most 10000
 * entries. Key and timestamp objects come from two pools of the same size. put fills a pooled key,
 * looks it up, and then either stores it with a pooled timestamp or gives it back. PoolingLruCache
 * recycles evicted entries into these pools, which is why the constructor wires the map to this
 * object.
 */
package app.thumb2;

import util.pool.SimpleObjPool;

import java.util.Arrays;
import java.util.Objects;

public final class TimedCache {
    
    /**
     * Reusable lookup key; its fields are mutable, so a key must not be changed while it sits in
     * the map.
     */
    public static final class CacheKey {
        
        public Object key;
        public long position;
        
        @Override
        public final boolean equals(final Object obj)
        {
            boolean eq = true;
            if(this == obj)
                return true;
            if(obj != null && CacheKey.class == obj.getClass()) {
                final CacheKey x = ((CacheKey) obj);
                // key is compared with Objects.equals, so two null keys at the same position
                // match.
                if((x.position != this.position) || !Objects.equals(this.key, x.key))
                    eq = false;
            }
            else
                eq = false;
            return eq;
        }
        
        @Override
        public final int hashCode()
        {
            return Arrays.hashCode(new Object[] {this.key, this.position});
        }
    }
    
    
    /**
     * Pooled holder for a time value; equality and hash depend only on time.
     */
    public static final class TimeStamp {
        
        public long time;
        
        @Override
        public final boolean equals(final Object obj)
        {
            boolean eq = true;
            if(this == obj)
                return true;
            if(obj != null && TimeStamp.class == obj.getClass()) {
                final TimeStamp x = ((TimeStamp) obj);
                if(x.time != this.time)
                    eq = false;
            }
            else
                eq = false;
            return eq;
        }
        
        @Override
        public final int hashCode()
        {
            return Arrays.hashCode(new Object[] {this.time});
        }
    }
    
    
    public final PoolingLruCache removalListener;
    public final SimpleObjPool keyPool;
    public final SimpleObjPool valuePool;
    
    public TimedCache() {
        final int maxSize = 10000;
        this.removalListener = (new PoolingLruCache(this));
        this.keyPool = (new SimpleObjPool(maxSize, CacheKey::new));
        this.valuePool = (new SimpleObjPool(maxSize, TimeStamp::new));
    }
    
    /**
     * The lock covers both pools and the map together. A later put for the same key and position
     * keeps the earlier time: put(k, 5, 100) then put(k, 5, 200) leaves 100.
     */
    public final synchronized void put(final Object key, final long position, final long time)
    {
        final CacheKey cacheKey = (CacheKey) this.keyPool.acquire();
        cacheKey.key = key;
        cacheKey.position = position;
        // The pooled key reaches put only when get returns null. Otherwise it is returned to the
        // pool right away.
        TimeStamp old = this.removalListener.get(cacheKey);
        if(old == null) {
            old = (TimeStamp) this.valuePool.acquire();
            old.time = time;
            // The map now owns both objects; they go back to the pools only when the map evicts
            // them.
            this.removalListener.put(cacheKey, old);
        }
        else
            this.keyPool.recycle(cacheKey);
    }
}
